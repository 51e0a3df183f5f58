package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.model.family.InboxPage
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.NotificationsApi

/**
 * Backs [InboxRepository] with [NotificationsApi]. The unread count comes from the list
 * endpoint's `unreadCount`. Uses the generated API directly, with no local cache.
 */
internal class NetworkInboxRepository(network: VelnoTraNetwork) : InboxRepository {
    private val api = network.notifications

    override suspend fun page(cursor: String?, limit: Int): Outcome<InboxPage> =
        request({ api.notificationsList(limit = limit, cursor = cursor) }, { it.toDomain() })

    /**
     * Only the response's unreadCount is read, so a one-item page keeps the payload small. The
     * count comes from that field, not from the items returned.
     */
    override suspend fun unreadCount(): Outcome<Int> =
        request({ api.notificationsList(limit = 1, unreadOnly = true) }) { it.unreadCount }

    /**
     * Any response body is dropped and success maps to Unit.
     */
    override suspend fun markRead(id: String): Outcome<Unit> =
        request({ api.notificationsRead(id) }) { Unit }

    override suspend fun markAllRead(): Outcome<Unit> =
        request({ api.notificationsReadAll() }) { Unit }
}
