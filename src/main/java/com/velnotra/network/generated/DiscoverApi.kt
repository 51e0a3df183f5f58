package com.velnotra.network.generated

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Personalized recipe discovery and creator browse. */
interface DiscoverApi {

    /**
     * Personalized daily recipe discovery
     *
     * Returns the ranked recipe selection for the family, optionally for a given `date`.
     *
     */
    @GET("api/v1/families/{familyId}/discover")
    suspend fun discoverGet(@Path("familyId") familyId: String, @Query("explain") explain: Boolean? = null, @Query("date") date: String? = null): DiscoverDto

    /**
     * Creator list
     *
     * Returns the creators available in Discover.
     *
     */
    @GET("api/v1/families/{familyId}/discover/creators")
    suspend fun discoverCreatorList(@Path("familyId") familyId: String): CreatorListDto

    /**
     * Creator page by slug
     *
     * Returns the public Creator page for a creator slug.
     *
     */
    @GET("api/v1/families/{familyId}/discover/creators/{slug}")
    suspend fun discoverCreator(@Path("familyId") familyId: String, @Path("slug") slug: String): CreatorPageDto

    /**
     * Save a recipe for later
     *
     * Saves a recommended or creator recipe to the family saved-recipes list.
     *
     */
    @POST("api/v1/families/{familyId}/discover/recipes/{recipeId}/save")
    suspend fun discoverSaveRecipe(@Path("familyId") familyId: String, @Path("recipeId") recipeId: String): SavedRecipeDto
}
