/*
 * Ties a line to a meal on a given date and slot; mealId may be null while mealName is required,
 * and quantity is kept as a string.
 */
package com.velnotra.model.meal

import com.velnotra.model.MealSlot
import java.time.LocalDate

data class LineSource(
    val mealId: String?,
    val mealName: String,
    val date: LocalDate,
    val slot: MealSlot,
    val quantity: String?,
    val unit: String?
)
