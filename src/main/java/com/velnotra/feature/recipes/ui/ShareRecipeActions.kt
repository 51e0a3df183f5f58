package com.velnotra.feature.recipes.ui

// The callbacks the share sheet invokes; each defaults to a no-op.
class ShareRecipeActions(
    val onClose: () -> Unit = {},
    val onQuery: (String) -> Unit = {},
    val onToggle: (String) -> Unit = {},
    val onNote: (String) -> Unit = {},
    val onSend: () -> Unit = {},
    val onRetry: () -> Unit = {},
)
