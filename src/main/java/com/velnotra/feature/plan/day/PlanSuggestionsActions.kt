package com.velnotra.feature.plan.day

/* Callbacks of the plan suggestions screen; every default does nothing. */
data class PlanSuggestionsActions(
    val onShowAll: () -> Unit = {},
    val onShowDay: () -> Unit = {},
    val onShowWeek: () -> Unit = {},
    val onDismissNotice: () -> Unit = {},
)
