package com.velnotra.feature.plan.suggest

import com.velnotra.feature.plan.day.DayPlanUiState

/**
 * View-side state for the suggestion-outcome flow: the day plan plus an optional outcome [toast].
 */
data class SuggestOutcomeUiState(
    val day: DayPlanUiState,
    val toast: Toast?,
) {
    /** Outcome callout; [declined] marks a declined suggestion. */
    data class Toast(
        val title: String,
        val detail: String,
        val declined: Boolean = false,
    )
}
