package com.velnotra.app.navigation

import com.velnotra.domain.invite.PendingInvite

// Declines a pending invite by clearing it.
private class ClearPendingInviteAction(
    private val pendingInvite: PendingInvite,
) : (() -> Unit) {
    /**
     * Implementing the function type lets this be passed wherever a plain () -> Unit callback is
     * expected.
     */
    override fun invoke() = pendingInvite.clear()
}
