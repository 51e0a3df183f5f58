package com.velnotra.feature.grocery.ui

import com.velnotra.model.text.UiText

/**
 * Count sums items of selected days; e.g. selected days with 5 and 3 items plus 4 always-have
 * items give 12, or 8 while skipAlwaysHave is true.
 */
data class BuildSheetState(
    val range: UiText,
    val days: List<Day>,
    val skipAlwaysHave: Boolean = true,
    /** Names the always-have items that 'skip' leaves out. */
    val alwaysHaveLine: UiText,
    val alwaysHaveCount: Int,
    /** Label for the add action; may be null. */
    val addLabel: UiText? = null,
    val busy: Boolean = false,
    /** Error to show, or null when there is none. */
    val error: UiText? = null,
) {
    /**
     * Items count toward the sheet total only while selected is true.
     */
    data class Day(
        val weekday: UiText,
        val date: String,
        val meals: UiText,
        val dishes: UiText,
        val items: Int,
        val selected: Boolean,
    )

    /** Items of the selected days, plus the always-have items unless they are skipped. */
    val count: Int
        get() = days.filter { it.selected }.sumOf { it.items } +
            if (skipAlwaysHave) 0 else alwaysHaveCount
}
