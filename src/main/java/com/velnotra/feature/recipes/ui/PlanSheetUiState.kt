/*
 * Immutable sheet state holding the day and slot option lists with an Int selection for each, plus
 * labels and a footnote; slotsByDay defaults to an empty list when not given.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

data class PlanSheetUiState(
    val weekLabel: UiText,
    val month: UiText,
    val days: List<PlanDayOption>,
    val selectedDay: Int,
    val slots: List<PlanSlotOption>,
    val selectedSlot: Int,
    val footnote: UiText,
    val slotsByDay: List<List<PlanSlotOption>> = emptyList(),
)
