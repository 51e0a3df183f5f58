package com.velnotra.model.meal

import com.velnotra.model.MealSlot
import java.time.LocalDate

/**
 * A cook in progress.
 */
data class CookSession(
    val id: String,
    val mealId: String,
    val mealName: String,
    val date: LocalDate?,
    val slot: MealSlot?,
    val active: Boolean,
    val currentStep: Int,
    val stepCount: Int,
    /** Whether this cook is marked as eaten. */
    val markedEaten: Boolean,
)
