/*
 * Serializable planned meal: id, display name, optional image URL, status, and recipe-details
 * flag.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class PlannedMealDto(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val status: MealStatusDto,
    val hasRecipeDetails: Boolean,
)
