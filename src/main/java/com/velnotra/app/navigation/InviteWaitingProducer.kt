package com.velnotra.app.navigation

import androidx.compose.runtime.ProduceStateScope
import com.velnotra.app.AppContainer
import com.velnotra.domain.invite.InviteRef
import com.velnotra.feature.auth.invite.InviteWaiting
import com.velnotra.feature.auth.invite.InviteWaitingUi
import com.velnotra.feature.auth.invite.JoinViewModel

// Produces the waiting-screen label for the invite ref: an unknown label while
// a ref exists, then the label described from the glance lookup. No ref yields
// no label.
private class InviteWaitingProducer(
    private val ref: InviteRef?,
    private val joinViewModel: JoinViewModel?,
    private val container: AppContainer,
) {
    suspend operator fun invoke(scope: ProduceStateScope<InviteWaitingUi?>) {
        // initial
        scope.value = ref?.let { InviteWaiting.Unknown }
        // Returning here keeps the null label set above, so no ref never starts a lookup.
        val pending = ref ?: return
        val lookup = InviteGlanceLookup(joinViewModel, container)
        // InviteWaiting receives only a token-to-outcome function, so it never touches the view
        // model or container directly.
        scope.value = InviteWaiting({ token: String -> lookup(token) }).describe(pending)
    }
}

/** The waiting-screen label for an opened invite, read through the join view model when one is alive. */
internal suspend fun AppContainer.inviteWaitingUiFor(ref: InviteRef, joinViewModel: JoinViewModel?): InviteWaitingUi =
    InviteWaiting({ token: String -> InviteGlanceLookup(joinViewModel, this)(token) }).describe(ref)
