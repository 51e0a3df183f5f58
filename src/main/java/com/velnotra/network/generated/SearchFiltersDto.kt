/*
 * Holds optional search filters as a kotlinx-serializable data class, where any filter may be
 * null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SearchFiltersDto(
    val diet: RecipeCardDietDto?,
    val dietTag: String?,
    val maxMinutes: Int?,
    val cuisine: String?,
    val mealType: MealTypeDto?,
    val ingredient: String?,
    val creator: String?,
)
