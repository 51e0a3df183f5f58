package com.velnotra.feature.stories.ui

/**
 * Callbacks of the story activity screen: closing, finishing, and the
 * delete confirmation flow.
 */
data class StoryActivityActions(
    val onClose: () -> Unit = {},
    val onDone: () -> Unit = {},
    val onAskDelete: () -> Unit = {},
    val onCancelDelete: () -> Unit = {},
    val onDelete: () -> Unit = {},
)
