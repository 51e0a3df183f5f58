package com.velnotra.feature.plan.suggest

import com.velnotra.feature.plan.FilterOption

/** Callbacks for the suggest-a-dish pick screen. */
data class SuggestPickActions(
    val onDismiss: () -> Unit = {},
    val onSearch: (String) -> Unit = {},
    val onFilter: (FilterOption) -> Unit = {},
    val onPick: (Int) -> Unit = {},
    val onNoteChange: (String) -> Unit = {},
    val onSend: () -> Unit = {},
)
