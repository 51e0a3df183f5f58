/*
 * Serializable payload of family taste preferences, where diet and usualServings may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class UpdateFamilyTastesDto(
    val diet: FamilyTastesDietDto?,
    val cuisines: List<FamilyTastesCuisinesDto>,
    val mealTypes: List<MealTypeDto>,
    val usualServings: Int?,
)
