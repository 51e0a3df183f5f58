/*
 * Carries one cook session's meal, status, step progress and eaten flag as a kotlinx.serialization
 * network object.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Dates and timestamps stay raw strings; nothing here parses them.
 */
@Serializable
data class CookSessionDto(
    val id: String,
    val meal: CookSessionMealDto,
    val date: String?,
    val mealType: MealTypeDto?,
    val status: CookSessionStatusDto,
    val currentStepIndex: Int,
    val stepCount: Int,
    val startedAt: String,
    val endedAt: String?,
    val markedEaten: Boolean,
)
