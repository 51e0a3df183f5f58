package com.velnotra.domain.invite

/**
 * UI requests for the invite handoff, held by [PendingInvite].
 */
sealed interface InviteRequest {
    /** Open the tile for this ref. */
    data class Open(val ref: InviteRef) : InviteRequest
    /** The receiver requested paste — open the paste field. */
    data object Paste : InviteRequest
}
