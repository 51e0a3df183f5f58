package com.velnotra.feature.plan.planner

import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText

/**
 * A presented proposed week slot.
 *
 * @property slot the meal slot this proposal fills.
 * @property dish the proposed dish.
 * @property sides side assignments for this slot.
 * @property reasons reasons for the proposal; empty by default.
 * @property replaces name of the dish this proposal replaces; null when none.
 * @property swappedNote note about a swap; null when none.
 */
data class ProposedSlot(
    val slot: MealSlot,
    val dish: Dish,
    val sides: List<String>,
    val reasons: List<DraftReason> = emptyList(),
    val replaces: String? = null,
    val swappedNote: UiText? = null,
)
