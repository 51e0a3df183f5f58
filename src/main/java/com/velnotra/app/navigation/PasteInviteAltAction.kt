package com.velnotra.app.navigation

import com.velnotra.domain.invite.PendingInvite

// Pastes an invite code or link into the pending invite from a second entry point.
private class PasteInviteAltAction(
    private val pendingInvite: PendingInvite,
) : (() -> Unit) {
    /**
     * Same call as PasteInviteAction, so both entry points behave identically.
     */
    override fun invoke() = pendingInvite.paste()
}
