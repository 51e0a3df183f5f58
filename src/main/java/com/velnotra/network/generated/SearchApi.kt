/*
 * Declares Retrofit suspend endpoints for a family's search: filtered paged results, an explore
 * view and query suggestions. Each path fills its familyId placeholder from the matching argument.
 */
package com.velnotra.network.generated

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchApi {
    /**
     * Every filter defaults to null, and Retrofit leaves null query parameters out of the URL, so
     * callers pass only the filters they need.
     */
    @GET("api/v1/families/{familyId}/search")
    suspend fun searchGet(
        @Path("familyId") familyId: String,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
        @Query("q") q: String? = null,
        @Query("type") type: SearchEchoTypeDto? = null,
        @Query("diet") diet: RecipeCardDietDto? = null,
        @Query("dietTag") dietTag: SearchGetDietTagDto? = null,
        @Query("maxMinutes") maxMinutes: Int? = null,
        @Query("cuisine") cuisine: SearchGetCuisineDto? = null,
        @Query("mealType") mealType: MealTypeDto? = null,
        @Query("ingredient") ingredient: String? = null,
        @Query("creator") creator: String? = null,
        @Query("explain") explain: Boolean? = null,
    ): SearchDto

    @GET("api/v1/families/{familyId}/search/explore")
    suspend fun searchExplore(
        @Path("familyId") familyId: String,
    ): ExploreDto

    /**
     * Because q is non-null here, every suggest request carries a q parameter.
     */
    @GET("api/v1/families/{familyId}/search/suggest")
    suspend fun searchSuggest(
        @Path("familyId") familyId: String,
        @Query("q") q: String,
    ): SuggestDto
}
