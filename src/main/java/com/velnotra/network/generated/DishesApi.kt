package com.velnotra.network.generated

import retrofit2.http.GET
import retrofit2.http.Query

public interface DishesApi {
    /**
     * Search the dish catalogue. Every filter is optional.
     *
     * @param q free-text query
     * @param mealType filter by meal type
     * @param region filter by region
     * @param diet filter by diet
     * @param limit max items
     */
    @GET("api/v1/dishes")
    public suspend fun dishesSearch(
            @Query("q") q: String? = null,
            @Query("mealType") mealType: MealTypeDto? = null,
            @Query("region") region: DishRegionDto? = null,
            @Query("diet") diet: DishDietDto? = null,
            @Query("limit") limit: Int? = null
    ): DishListDto
}
