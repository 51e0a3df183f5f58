package com.velnotra.app.navigation

import com.velnotra.domain.invite.PendingInvite

// Pastes an invite code or link into the pending invite.
private class PasteInviteAction(
    private val pendingInvite: PendingInvite,
) : (() -> Unit) {
    /**
     * What gets pasted is decided inside PendingInvite; this passes nothing in.
     */
    override fun invoke() = pendingInvite.paste()
}
