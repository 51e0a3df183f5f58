/*
 * Declares the Retrofit suspend endpoints for one family's meal library. These cover listing and
 * reading meals, editing meals and their steps, changing publish, archive and removal state,
 * managing photos, and favoriting. Every path sits under api/v1/families/{familyId}, so each call
 * needs a familyId, and Retrofit builds the implementation from these annotations. Most calls
 * answer with the changed meal as MealDto. Publish and unpublish return MealEnvelopeDto instead,
 * and the two favorite calls return no body.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MealLibraryApi {
    /**
     * Retrofit leaves out any query parameter passed as null, so a call with only familyId sends
     * no filters. Limit and cursor page through results.
     */
    @GET("api/v1/families/{familyId}/meals")
    suspend fun mealsList(@Path("familyId") familyId: String, @Query("limit") limit: Int? = null, @Query("cursor") cursor: String? = null, @Query("q") q: String? = null, @Query("categoryId") categoryId: String? = null, @Query("favorite") favorite: Boolean? = null, @Query("status") status: MealsListStatusDto? = null, @Query("visibility") visibility: VisibilityDto? = null, @Query("inLibrary") inLibrary: Boolean? = null, @Query("sort") sort: MealsListSortDto? = null): MealPageDto
    /**
     * Path values bind by name, not position. The Kotlin signature lists mealId first even though
     * familyId comes first in the URL, so callers passing arguments by position must keep this
     * order.
     */
    @GET("api/v1/families/{familyId}/meals/{mealId}")
    suspend fun mealsGet(@Path("mealId") mealId: String, @Path("familyId") familyId: String): MealDto
    @POST("api/v1/families/{familyId}/meals")
    suspend fun mealsCreate(@Path("familyId") familyId: String, @Body body: CreateMealDto): MealDto
    @PATCH("api/v1/families/{familyId}/meals/{mealId}")
    suspend fun mealsUpdate(@Path("mealId") mealId: String, @Path("familyId") familyId: String, @Body body: UpdateMealDto): MealDto
    /**
     * Uses DELETE but is typed to return the archived meal as MealDto, not an empty body.
     */
    @DELETE("api/v1/families/{familyId}/meals/{mealId}")
    suspend fun mealsArchive(@Path("mealId") mealId: String, @Path("familyId") familyId: String): MealDto
    @PUT("api/v1/families/{familyId}/meals/{mealId}/steps")
    suspend fun mealsSetSteps(@Path("mealId") mealId: String, @Path("familyId") familyId: String, @Body body: SetMealStepsDto): MealDto
    @POST("api/v1/families/{familyId}/meals/{mealId}/publish")
    suspend fun mealsPublish(@Path("mealId") mealId: String, @Path("familyId") familyId: String): MealEnvelopeDto
    @POST("api/v1/families/{familyId}/meals/{mealId}/unpublish")
    suspend fun mealsUnpublish(@Path("mealId") mealId: String, @Path("familyId") familyId: String): MealEnvelopeDto
    @POST("api/v1/families/{familyId}/meals/{mealId}/remove")
    suspend fun mealsRemove(@Path("mealId") mealId: String, @Path("familyId") familyId: String): MealDto
    @POST("api/v1/families/{familyId}/meals/{mealId}/restore")
    suspend fun mealsRestore(@Path("mealId") mealId: String, @Path("familyId") familyId: String): MealDto
    @POST("api/v1/families/{familyId}/meals/{mealId}/photos")
    suspend fun mealsAddPhoto(@Path("mealId") mealId: String, @Path("familyId") familyId: String, @Body body: AddMealPhotoDto): MealDto
    /**
     * Takes three path values, in the signature order mealId, photoId, familyId.
     */
    @PATCH("api/v1/families/{familyId}/meals/{mealId}/photos/{photoId}")
    suspend fun mealsUpdatePhoto(@Path("mealId") mealId: String, @Path("photoId") photoId: String, @Path("familyId") familyId: String, @Body body: UpdateMealPhotoDto): MealDto
    @PUT("api/v1/families/{familyId}/meals/{mealId}/photos/order")
    suspend fun mealsReorderPhotos(@Path("mealId") mealId: String, @Path("familyId") familyId: String, @Body body: ReorderMealPhotosDto): MealDto
    @DELETE("api/v1/families/{familyId}/meals/{mealId}/photos/{photoId}")
    suspend fun mealsRemovePhoto(@Path("mealId") mealId: String, @Path("photoId") photoId: String, @Path("familyId") familyId: String): MealDto
    /**
     * Returns Unit; unfavoriting hits the same path with DELETE.
     */
    @POST("api/v1/families/{familyId}/meals/{mealId}/favorite")
    suspend fun favoritesFavorite(@Path("mealId") mealId: String, @Path("familyId") familyId: String)
    @DELETE("api/v1/families/{familyId}/meals/{mealId}/favorite")
    suspend fun favoritesUnfavorite(@Path("mealId") mealId: String, @Path("familyId") familyId: String)
}
