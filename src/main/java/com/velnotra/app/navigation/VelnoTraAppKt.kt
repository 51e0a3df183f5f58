package com.velnotra.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velnotra.app.AppContainer
import com.velnotra.data.onboarding.FirstUseStep
import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.data.repository.AuthRepository
import com.velnotra.domain.invite.InviteRef
import com.velnotra.domain.invite.InviteRequest
import com.velnotra.domain.invite.PendingInvite
import com.velnotra.feature.auth.FirstUseRoute
import com.velnotra.feature.auth.OnboardingRoute
import com.velnotra.feature.auth.SignInWay
import com.velnotra.feature.auth.SignedOutRoute
import com.velnotra.feature.auth.invite.InviteWaiting
import com.velnotra.feature.auth.invite.InviteWaitingUi
import com.velnotra.feature.auth.invite.InvitePasteRoute
import com.velnotra.feature.auth.invite.JoinUiState
import com.velnotra.feature.auth.invite.JoinViewModel
import com.velnotra.model.session.Me
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Join view model for an opened invite; only token invites reach this point.
@Composable
private fun joinViewModelFor(container: AppContainer, requested: InviteRequest.Open): JoinViewModel {
    // The cast throws if the ref is not a token. The factory runs only when no JoinViewModel is
    // cached for this owner, so a later invite reuses the first one's model.
    return viewModel { container.joinViewModel((requested.ref as InviteRef.Token).token) }
}

@Composable
private fun SignedOutContent(
    invite: PendingInvite,
    joinModel: JoinViewModel?,
    container: AppContainer,
    joinState: JoinUiState?,
    repository: AuthRepository,
    onboarding: OnboardingStore,
    biometry: Boolean,
    clientId: String,
    onGoogleToken: () -> Unit,
    inviteRequest: InviteRequest,
) {
    if (inviteRequest == InviteRequest.Paste) {
        InvitePasteRoute(invite, false)
    } else {
        val open = inviteRequest as? InviteRequest.Open
        // While an opened invite's details load, this shows Unknown. With no opened invite it
        // stays null. It restarts whenever the ref changes.
        val inviterName by produceState<InviteWaitingUi?>(
            open?.ref?.let { InviteWaiting.Unknown }, open?.ref,
        ) { value = open?.ref?.let { container.inviteWaitingUiFor(it, joinModel) } }
        // A missing join state counts as false.
        val signInAnotherWay = joinState?.signInAnotherWay == true
        SignedOutRoute(
            authRepository = repository,
            onboarding = onboarding,
            biometry = biometry,
            clientId = clientId,
            onGoogleToken = onGoogleToken,
            inviteWaiting = inviterName,
            onSignInSucceeded = invite::consume,
            onCancelSignIn = invite::clear,
            initialSignInWay = if (signInAnotherWay) SignInWay.Phone else null,
            onJoinAnotherWay = if (joinModel == null || !signInAnotherWay) {
                null
            } else {
                joinModel::decline
            },
            smsCodeReader = container.smsCodeReader,
            googleSignIn = container.googleSignIn,
        )
    }
}

private fun CoroutineScope.continueGuide(onboarding: OnboardingStore, me: Me) {
    // The guide runs only as long as the receiving scope.
    launch { guideFlow(onboarding, me) }
}

@Composable
private fun OnboardingContent(
    me: Me,
    repository: AuthRepository,
    onboarding: OnboardingStore,
    container: AppContainer,
    invite: PendingInvite,
) {
    // Keyed by user id so that switching accounts drops the remembered route state instead of
    // carrying it over.
    key(me.user.id) {
        OnboardingRoute(
            authRepository = repository,
            onboarding = onboarding,
            me = me,
            invitationsForMe = container.invitationsForMe,
            onFinished = invite::clear,
        )
    }
}

@Composable
private fun FirstUseContent(
    me: Me,
    step: FirstUseStep,
    container: AppContainer,
    onboarding: OnboardingStore,
) {
    // Keyed by user id so that another account starts with fresh remembered state.
    key(me.user.id) {
        FirstUseRoute(
            step = step,
            tastes = container.data.tastes,
            onboarding = onboarding,
            me = me,
        )
    }
}
