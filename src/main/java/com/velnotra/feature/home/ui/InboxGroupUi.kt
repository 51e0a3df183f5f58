package com.velnotra.feature.home.ui

/** Inbox rows grouped under one [day]. */
data class InboxGroupUi(
    val day: InboxDay,
    val rows: List<InboxRowUi>,
)
