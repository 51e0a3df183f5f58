package com.velnotra.feature.stories.ui

/** Stable callback bag for the viewer surface. */
data class StoryViewerActions(
    val onNext: () -> Unit = {},
    val onPrevious: () -> Unit = {},
    val onClose: () -> Unit = {},
    val onReact: (StoryReaction?) -> Unit = {},
    val onSave: () -> Unit = {},
    val onReplyChange: (String) -> Unit = {},
    val onSendReply: () -> Unit = {},
    val onOpenActivity: () -> Unit = {},
    val onWatchAgain: () -> Unit = {},
    val onSeen: (String) -> Unit = {},
)
