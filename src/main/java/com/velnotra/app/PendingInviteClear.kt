/*
 * Exposes PendingInvite.clear as a plain no-argument function value.
 */
package com.velnotra.app

import com.velnotra.domain.invite.PendingInvite

// Clears the pending invite.
private class PendingInviteClear(
    private val receiver: PendingInvite
) : () -> Unit {
    override fun invoke() {
        receiver.clear()
    }
}
