/*
 * Carries a meal's id and name with nullable prep, cook and servings numbers; imageUrl defaults to
 * null and hasSteps to false.
 */
package com.velnotra.model.meal

data class MealDetails(
    val id: String,
    val name: String,
    val prepMinutes: Int?,
    val cookMinutes: Int?,
    val servings: Int?,
    val imageUrl: String? = null,
    val hasSteps: Boolean = false
)
