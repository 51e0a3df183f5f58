package com.velnotra.data.repository

import com.velnotra.model.family.InboxPage
import com.velnotra.model.result.Outcome

/**
 * The persisted notification inbox.
 */
interface InboxRepository {
    /** One page of the inbox, starting at [cursor]. */
    suspend fun page(cursor: String? = null, limit: Int = 30): Outcome<InboxPage>
    /** How many notifications are still unread. */
    suspend fun unreadCount(): Outcome<Int>
    /** Mark one notification read. */
    suspend fun markRead(id: String): Outcome<Unit>
    /** Mark every notification read. */
    suspend fun markAllRead(): Outcome<Unit>
}
