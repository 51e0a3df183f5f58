/*
 * Declares Retrofit suspend calls for a family's recipe imports: paging through them, creating,
 * reading, patching, deleting, and saving one as a meal. Every path is scoped by familyId, and
 * each per-import call also takes an importId, which can come from importsCreate or a listed page.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST

interface RecipeImportApi {
    /**
     * Retrofit leaves out null query parameters, so a call with neither limit nor cursor sends no
     * paging parameters.
     */
    @GET("api/v1/families/{familyId}/recipe-imports")
    suspend fun importsList(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Query("limit") limit: Int? = null,
        @retrofit2.http.Query("cursor") cursor: String? = null,
    ): RecipeImportPageDto

    @POST("api/v1/families/{familyId}/recipe-imports")
    suspend fun importsCreate(
        @retrofit2.http.Path("familyId") familyId: String,
        @Body body: CreateImportDto,
    ): RecipeImportDto

    @GET("api/v1/families/{familyId}/recipe-imports/{importId}")
    suspend fun importsGet(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("importId") importId: String,
    ): RecipeImportDto

    @PATCH("api/v1/families/{familyId}/recipe-imports/{importId}")
    suspend fun importsUpdate(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("importId") importId: String,
        @Body body: UpdateImportDto,
    ): RecipeImportDto

    @DELETE("api/v1/families/{familyId}/recipe-imports/{importId}")
    suspend fun importsRemove(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("importId") importId: String,
    )

    /**
     * The save call returns a MealDto rather than the import itself.
     */
    @POST("api/v1/families/{familyId}/recipe-imports/{importId}/save")
    suspend fun importsSave(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("importId") importId: String,
        @Body body: SaveImportDto,
    ): MealDto
}
