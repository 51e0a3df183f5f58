package com.velnotra.feature.plan.planner

import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText

/** Data for a single slot sheet in review. */
data class SlotSheetUiState(
    val slot: MealSlot,
    val title: UiText,
    val subtitle: UiText,
    val dish: Dish,
    val sidesLine: UiText,
    val reasons: List<DraftReason>,
    val swapDetail: UiText,
    val sidesDetail: UiText,
    val restores: String?,
)
