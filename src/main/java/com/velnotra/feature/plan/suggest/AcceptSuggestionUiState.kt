package com.velnotra.feature.plan.suggest

import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText

/** What the accept sheet renders. When [canAdd] is false the sheet shows a note instead of
 *  the Add row. */
data class AcceptSuggestionUiState(
    val slot: MealSlot,
    val dishName: String,
    val plannedName: String,
    val dayLabel: UiText,
    val whose: UiText,
    val canAdd: Boolean = true,
)
