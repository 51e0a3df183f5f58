/*
 * Retrofit suspend endpoints for family sharing, each scoped to one familyId path segment. Calls
 * under family-shares list and create shares, then address one by shareId to change its scope or
 * stop it. Calls under family-shares/received list received shares, read a share's plan and
 * recipes, and drop a share. Recipe reads go from the paged summary list to one recipe fetched by
 * mealRef.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface FamilySharingApi {
    @GET("api/v1/families/{familyId}/family-shares")
    suspend fun familySharesList(
        @retrofit2.http.Path("familyId") familyId: String,
    ): FamilyShareListDto

    @POST("api/v1/families/{familyId}/family-shares")
    suspend fun familySharesCreate(
        @retrofit2.http.Path("familyId") familyId: String,
        @Body body: CreateFamilyShareDto,
    ): FamilyShareDto

    /**
     * Sends only the UpdateFamilyShareDto body and returns a FamilyShareDto.
     */
    @PATCH("api/v1/families/{familyId}/family-shares/{shareId}")
    suspend fun familySharesSetScope(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("shareId") shareId: String,
        @Body body: UpdateFamilyShareDto,
    ): FamilyShareDto

    /**
     * Has no return type, so no response body is read. As with any suspend Retrofit call, a
     * non-2xx status throws HttpException.
     */
    @DELETE("api/v1/families/{familyId}/family-shares/{shareId}")
    suspend fun familySharesStop(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("shareId") shareId: String,
    )

    @GET("api/v1/families/{familyId}/family-shares/received")
    suspend fun familySharesReceived(
        @retrofit2.http.Path("familyId") familyId: String,
    ): FamilyShareReceivedListDto

    /**
     * When startDate or days is null, Retrofit leaves that query parameter out, so the request
     * carries only the values given.
     */
    @GET("api/v1/families/{familyId}/family-shares/received/{shareId}/plan")
    suspend fun familySharesPlan(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("shareId") shareId: String,
        @Query("startDate") startDate: String? = null,
        @Query("days") days: Int? = null,
    ): SharedPlanDto

    /**
     * limit and offset page the summaries, and a null value drops that parameter from the URL.
     */
    @GET("api/v1/families/{familyId}/family-shares/received/{shareId}/recipes")
    suspend fun familySharesRecipes(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("shareId") shareId: String,
        @Query("limit") limit: Int? = null,
        @Query("offset") offset: Int? = null,
    ): SharedRecipeSummaryPageDto

    /**
     * Retrofit path-encodes mealRef by default before inserting it as a segment.
     */
    @GET("api/v1/families/{familyId}/family-shares/received/{shareId}/recipes/{mealRef}")
    suspend fun familySharesRecipe(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("shareId") shareId: String,
        @retrofit2.http.Path("mealRef") mealRef: String,
    ): SharedFamilyRecipeDto

    @DELETE("api/v1/families/{familyId}/family-shares/received/{shareId}")
    suspend fun familySharesDrop(
        @retrofit2.http.Path("familyId") familyId: String,
        @retrofit2.http.Path("shareId") shareId: String,
    )
}
