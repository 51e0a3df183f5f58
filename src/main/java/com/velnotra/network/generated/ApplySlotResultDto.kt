/*
 * Per-slot apply result: outcome, optional code and current version for one date and meal.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ApplySlotResultDto(
    val date: String,
    val mealType: MealTypeDto,
    val outcome: ApplySlotResultOutcomeDto,
    val code: String?,
    val currentVersion: Int?,
)
