package com.velnotra.feature.plan.suggest

import com.velnotra.feature.plan.FilterOption
import com.velnotra.feature.plan.day.DayPlanUiState
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText

/**
 * State of the step where a member picks a **dish** to suggest for [slot], optionally in
 * place of the meal named by [insteadOf], filtered by [selectedFilter] and with an optional [note].
 */
public data class SuggestPickUiState(
    val day: DayPlanUiState,
    val slot: MealSlot,
    val dayLabel: UiText,
    val insteadOf: String?,
    val filters: List<FilterOption>,
    val selectedFilter: FilterOption,
    val options: List<Option>,
    val selectedIndex: Int?,
    /** The optional note's value (empty by default). */
    val note: String = "",
    // Operation flags.
    val searching: Boolean = false,
    val sending: Boolean = false,
    val error: UiText? = null,
) {
    /** One suggestable dish row (e.g. "Vegetable pulao", "Prepared 3 weeks ago · 45 min"). */
    public data class Option(
        val dish: Dish,
        val meta: UiText,
    )
}
