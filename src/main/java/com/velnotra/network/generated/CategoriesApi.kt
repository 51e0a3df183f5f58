/*
 * Declares Retrofit suspend endpoints that create, list, rename and delete categories within one
 * family, with the family and category IDs filled into the URL path and names sent as a
 * CategoryNameDto body.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface CategoriesApi {
    /** Create a category */
    @POST("api/v1/families/{familyId}/categories")
    suspend fun categoriesCreate(@Path("familyId") familyId: String, @Body body: CategoryNameDto): CategoryDto

    /** List categories */
    @GET("api/v1/families/{familyId}/categories")
    suspend fun categoriesList(@Path("familyId") familyId: String): CategoryListDto

    /** Rename a category, returns the updated category */
    @PATCH("api/v1/families/{familyId}/categories/{categoryId}")
    suspend fun categoriesRename(@Path("categoryId") categoryId: String, @Path("familyId") familyId: String, @Body body: CategoryNameDto): CategoryDto

    /** Delete a category */
    @DELETE("api/v1/families/{familyId}/categories/{categoryId}")
    suspend fun categoriesDelete(@Path("categoryId") categoryId: String, @Path("familyId") familyId: String)

}
