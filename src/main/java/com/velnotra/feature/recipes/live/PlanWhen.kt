/*
 * Says when a plan entry falls: today, tomorrow or a named weekday with a meal slot, or tonight.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText

sealed interface PlanWhen {
    data class Today(val slot: MealSlot) : PlanWhen
    data class Tomorrow(val slot: MealSlot) : PlanWhen
    data class Weekday(val weekday: UiText, val slot: MealSlot) : PlanWhen
    data object Tonight : PlanWhen
}
