/*
 * Serializable family food preferences: diet, usual servings and update time may be null, but both
 * lists may not.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class FamilyTastesDto(
    val diet: FamilyTastesDietDto?,
    val cuisines: List<FamilyTastesCuisinesDto>,
    val mealTypes: List<MealTypeDto>,
    val usualServings: Int?,
    val updatedAt: String?,
)
