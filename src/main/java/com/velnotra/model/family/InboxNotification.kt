package com.velnotra.model.family

import com.velnotra.model.MealSlot
import java.time.Instant
import java.time.LocalDate

/**
 * One entry in the inbox: a [type] with its [title] and [body], optionally pointing at an
 * entity, a date and meal slot, or a suggestion. It stays unread while [readAt] is null.
 */
data class InboxNotification(
    val id: String,
    val type: String,
    val title: String,
    val body: String,
    val entityType: String?,
    val entityId: String?,
    val date: LocalDate?,
    val slot: MealSlot?,
    val suggestionId: String?,
    val readAt: Instant?,
    val createdAt: Instant,
    /** Structured content of the notification, when there is one. */
    val content: InboxContent? = null,
    val personId: String? = null,
    val sendId: String? = null,
) {
    /**
     * Derived from readAt alone, so marking an entry read means setting that timestamp; any
     * non-null instant, however old, counts as read.
     */
    val isUnread: Boolean get() = readAt == null
}
