package com.velnotra.model.family

/** One page of inbox notifications, with the cursor for the next page and the unread count. */
data class InboxPage(
    val items: List<InboxNotification>,
    val nextCursor: String?,
    val unreadCount: Int,
)
