/*
 * Serializable payload holding a meal id, plus an optional date and meal type.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * If date or mealType is missing from the input, decoding sets it to null.
 */
@Serializable
data class StartCookSessionDto(
    val mealId: String,
    val date: String? = null,
    val mealType: MealTypeDto? = null
)
