package com.velnotra.domain.invite

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Replayable holder for a pending invite handoff. The latest request stays in [request] until a
 * consumer clears it ([clear]).
 */
class PendingInvite {
    private val _request = MutableStateFlow<InviteRequest?>(null)
    val request: StateFlow<InviteRequest?> = _request.asStateFlow()

    /** Request opening the tile for [ref]. */
    fun open(ref: InviteRef) { _request.value = InviteRequest.Open(ref) }

    /** The receiver requested paste. */
    fun paste() { _request.value = InviteRequest.Paste }

    /** Consume the current request. */
    fun clear() { _request.value = null }
}
