/*
 * Serializable filter set where every field is nullable, so each criterion can be null on its own.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class SearchIdeaFiltersDto(
    public val mealType: MealTypeDto?,
    public val maxMinutes: Int?,
    public val diet: RecipeCardDietDto?,
    public val cuisine: String?,
    public val ingredient: String?,
)
