package com.velnotra.feature.plan.suggest

/** The accept sheet's outcomes: replace the planned meal, add the suggestion, or dismiss. */
data class AcceptSuggestionActions(
    val onReplace: () -> Unit = {},
    val onAdd: () -> Unit = {},
    val onDismiss: () -> Unit = {},
)
