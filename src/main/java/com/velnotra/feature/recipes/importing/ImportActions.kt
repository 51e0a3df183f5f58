package com.velnotra.feature.recipes.importing

/**
 * What the import screens (scan, reading, review) ask of their view model. All default to no-ops.
 */
data class ImportActions(
    val onBack: () -> Unit = {},
    val onCancel: () -> Unit = {},
    val onEditReading: () -> Unit = {},
    val onSave: () -> Unit = {},
    val onEdit: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onTryAgain: () -> Unit = {},
    val onRecover: (ImportRecovery) -> Unit = {},
    val onDismissNotice: () -> Unit = {},
    /** A number the person kept on the review: the proposal field and its value. */
    val onKeepPicked: (String, Int) -> Unit = { _, _ -> },
)
