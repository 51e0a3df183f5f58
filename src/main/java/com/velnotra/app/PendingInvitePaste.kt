package com.velnotra.app

import com.velnotra.domain.invite.PendingInvite

// Pastes an invite into the pending invite.
private class PendingInvitePaste(
    private val receiver: PendingInvite
) : () -> Unit {
    override fun invoke() {
        // Lets paste be passed wherever a () -> Unit callback is expected.
        receiver.paste()
    }
}
