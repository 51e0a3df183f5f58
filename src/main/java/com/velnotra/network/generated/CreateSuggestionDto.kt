/*
 * Serializable request payload proposing one meal for a date and meal type.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CreateSuggestionDto(
    val date: String,
    val mealType: MealTypeDto,
    val suggestedMealId: String,
    val comment: String? = null,
)
