package com.velnotra.feature.home.ui

/** Callbacks for the Inbox rows and controls. */
data class InboxActions(
    val onBack: () -> Unit = {},
    val onSettings: () -> Unit = {},
    val onFilter: (InboxFilter) -> Unit = {},
    val onOpen: (String) -> Unit = {},
    val onMarkAllRead: () -> Unit = {},
    val onLoadMore: () -> Unit = {},
    val onRetry: () -> Unit = {},
)
