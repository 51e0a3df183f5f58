package com.velnotra.feature.plan.day

import com.velnotra.feature.plan.add.AddDishStep
import com.velnotra.feature.plan.add.AddDishUiState
import com.velnotra.model.MealSlot
import com.velnotra.model.PlannedMeal

/** The slot to coach: the first open slot at or after [now], else the first open slot at all.
Null when no slot is open. */
internal fun coachSlot(ahead: List<PlannedMeal>, now: MealSlot?): MealSlot? {
    val open = ahead.filter { it.dish == null }.map { it.slot }
    // Order follows `MealSlot` ordinals. With `now` past every open slot, the earliest open slot
    // is used; a null `now` also takes the first.
    return open.firstOrNull { now == null || it.ordinal >= now.ordinal } ?: open.firstOrNull()
}

/** The add flow's coached step, derived from the UI state. Null while editing or replacing. */
internal fun AddDishUiState.coachStep(): AddCoachStep? {
    if (step == AddDishStep.Edit || replacing != null) return null
    // A selection or a new dish outranks the query, so the Submit step wins even while typing.
    if (selected.isNotEmpty() || newDishes.isNotEmpty()) return AddCoachStep.Submit
    return if (query.isBlank()) AddCoachStep.Type else AddCoachStep.Pick
}
