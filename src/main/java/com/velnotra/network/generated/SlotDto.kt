/*
 * Serializable model of one meal-type slot, with an optional plan entry and a pending suggestion
 * count.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SlotDto(
    val mealType: MealTypeDto, val entry: MealPlanEntryDto?,
    val pendingSuggestionCount: Int
)
