package com.velnotra.app.navigation

import com.velnotra.app.AppContainer
import com.velnotra.feature.auth.invite.JoinViewModel
import com.velnotra.model.family.InvitationGlance
import com.velnotra.model.result.Outcome

// Resolves the invitation glance. Uses the step's own `JoinViewModel` when one
// is alive and it yields a result; otherwise falls back to a direct
// `container.invitationLinks.glance(token)` read.
internal class InviteGlanceLookup(
    private val joinViewModel: JoinViewModel?,
    private val container: AppContainer,
) {
    /**
     * The direct read also runs when a live JoinViewModel's glance() returns null. The token is
     * used only on that fallback path.
     */
    suspend operator fun invoke(token: String): Outcome<InvitationGlance> =
        joinViewModel?.glance() ?: container.invitationLinks.glance(token)
}
