package com.velnotra.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velnotra.app.AppContainer
import com.velnotra.data.onboarding.FirstUseStep
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.onboarding.CoachGuide
import com.velnotra.designsystem.component.onboarding.TourStop
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.domain.invite.InviteRef
import com.velnotra.domain.invite.InviteRequest
import com.velnotra.feature.auth.AccountScope
import com.velnotra.feature.auth.StartupScreen
import com.velnotra.feature.auth.invite.InvitePasteRoute
import com.velnotra.feature.auth.invite.InviteRoute
import com.velnotra.feature.home.ui.HomeProfile
import com.velnotra.model.session.SessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Owner key used when there is no pending invite.
private const val NO_INVITE = "invite:none"

private const val ShowFirstLookTour = false

private val SampleProfile = HomeProfile("Alex", null)

private val TourStops = listOf(
    TourStop(MainTab.Recipes, R.string.tour_recipes_title, R.string.tour_recipes_body),
    TourStop(MainTab.Plan, R.string.tour_plan_title, R.string.tour_plan_body),
    TourStop(MainTab.Grocery, R.string.tour_grocery_title, R.string.tour_grocery_body),
    TourStop(MainTab.Discover, R.string.tour_discover_title, R.string.tour_discover_body),
)

@Composable
fun VelnoTraApp(
    container: AppContainer,
    signInLinkToken: String? = null,
    onSignInLinkHandled: () -> Unit = {},
    inviteLink: String? = null,
    onInviteOpened: () -> Unit = {},
    deepLink: String? = null,
    onDeepLinkOpened: () -> Unit = {},
    showTour: Boolean = false,
    onTourFinished: () -> Unit = {},
    showShare: Boolean = false,
    onShareDone: () -> Unit = {},
    pendingName: String? = null,
    onPendingNameChanged: () -> Unit = {},
    tourKey: String? = null,
    onTourKeyHandled: () -> Unit = {},
) {
    val auth = container.data.auth
    val onboarding = container.data.onboarding
    // The application context is passed down instead of the activity context, so nothing holds the
    // activity beyond its lifetime.
    val context = LocalContext.current.applicationContext

    // The session is collected once at this root and passed on as a parameter.
    val sessionState = auth.session.collectAsStateWithLifecycle()
    // Whether the intro has been seen (read locally). Null while loading.
    val introSeen = onboarding.introSeen.collectAsStateWithLifecycle(initialValue = null)
    // Owner scopes for account-bound ViewModels: `accountScope` owns one owner per
    // signed-out period / per signed-in account leg; `inviteScope` owns the pending
    // invite routes; `joinScope` owns the join ViewModel.
    val accountScope: AccountScope = viewModel { AccountScope() }
    // Distinct keys are needed because `viewModel` without a key returns the same instance per
    // class, so all three scopes would otherwise share one `AccountScope`.
    val inviteScope: AccountScope = viewModel(key = "invite") { AccountScope() }

    val pendingInvite = container.pendingInvite
    val rawInvite by pendingInvite.request.collectAsStateWithLifecycle()
    // The `Open` invite with a token to join with, or null when there's nothing to join:
    // no invite at all, `Paste`, or any other ref.
    val joinOpen = (rawInvite as? InviteRequest.Open)?.takeIf { branch ->
        branch.ref is InviteRef.Token
    }

    // No pending invite → move the invite scope to its empty owner.
    LaunchedEffect(rawInvite) {
        // The effect re-runs only when `rawInvite` changes, so the scope is pointed at `NO_INVITE`
        // once each time the invite goes away, not on every recomposition.
        if (rawInvite == null) {
            inviteScope.ownerFor(NO_INVITE)
        }
    }
    val joinScope: AccountScope = viewModel(key = "join") { AccountScope() }
    // Nothing to join → move the join scope to its empty owner.
    LaunchedEffect(joinOpen) {
        if (joinOpen == null) {
            joinScope.ownerFor(NO_INVITE)
        }
    }
    // The join ViewModel exists only for an `Open` invite with a `Token` ref. Its owner is chosen
    // by `joinKey`, so a different invite gets a fresh owner and ViewModel instead of reusing the
    // previous one.
    val joinModel: com.velnotra.feature.auth.invite.JoinViewModel? = if (joinOpen == null) {
        null
    } else {
        // One join ViewModel per invite, owned by the join scope.
        val joinOwner = joinScope.ownerFor(joinKey(joinOpen))
        viewModel<com.velnotra.feature.auth.invite.JoinViewModel>(
            viewModelStoreOwner = joinOwner,
        ) { joinViewModelFor(container, joinOpen, this) }
    }
    val joinUi = joinModel?.state?.collectAsStateWithLifecycle()?.value

    // Once the session is known, a join that hasn't been handed on yet takes over the
    // whole render.
    if (sessionState.value != SessionState.Loading &&
        joinModel != null && joinUi != null && !joinUi.handedOn
    ) {
        com.velnotra.feature.auth.invite.JoinRoute(
            state = joinUi,
            actions = joinModel.actions,
            smsCodeReader = container.smsCodeReader,
        )
        // Returning here keeps every other branch, including the session screens, out of
        // composition until the join state reports it has been handed on.
        return
    }

    when (val session = sessionState.value) {
        SessionState.Loading -> StartupScreen("0.74.2-beta (74002)")
        SessionState.SignedOut -> {
            // Wait for the local flag before showing the signed-out content.
            val seen = introSeen.value
            if (seen == null) {
                StartupScreen("0.74.2-beta (74002)")
            } else {
                // Everything signed out shares one owner.
                androidx.compose.runtime.CompositionLocalProvider(
                    androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner provides accountScope.ownerFor(
                        "signed-out",
                    ),
                ) {
                    signedOutContent(
                        invite = pendingInvite,
                        joinModel = joinModel,
                        container = container,
                        joinUi = joinUi,
                        repository = auth,
                        store = onboarding,
                        introSeen = seen,
                        signInLinkToken = signInLinkToken,
                        onSignInLinkHandled = onSignInLinkHandled,
                        request = rawInvite,
                    )
                }
            }
        }
        is SessionState.SignedIn -> {
            // Signed in: the signed-out owner and its ViewModels are released.
            accountScope.release("signed-out")
            // A sign-in link still pending once signed in is consumed here.
            LaunchedEffect(signInLinkToken) {
                // Keyed on the token, so a link that arrives while signed in is also consumed when
                // it changes.
                if (signInLinkToken != null) onSignInLinkHandled()
            }

            val me = session.me
            // Refresh `me` once per account.
            LaunchedEffect(me.user.id) { auth.refreshMe() }
            val membership = me.family

            // The per-account first-use step; null while loading.
            val firstUse: Flow<StepRead?> = remember(me.user.id) {
                // Wrapping in `StepRead` separates "not read yet" (null read) from "read, no step
                // stored" (`StepRead` holding null). The `firstUseRead.value == null` branch below
                // depends on that difference.
                onboarding.firstUse(me.user.id).map { StepRead(it) }
            }
            val firstUseRead = firstUse.collectAsStateWithLifecycle(initialValue = null)

            // The first-meal coach guide.
            val scope = rememberCoroutineScope()
            val firstMeal: Flow<Boolean> = remember(me.user.id) {
                onboarding.firstMealGuide(me.user.id)
            }
            val firstMealGuide = firstMeal.collectAsStateWithLifecycle(initialValue = false)
            // Keyed on the user id, so a new account gets a new guide. The tap lambda keeps the
            // `me` captured when the guide was created.
            val onboardingGuide = remember(me.user.id) { CoachGuide { coachGuideTap(scope, onboarding, me) } }

            // The guide is active only for an admin of the current family.
            val isAdmin = membership?.isAdmin ?: false
            LaunchedEffect(onboardingGuide, firstMealGuide.value, isAdmin) {
                onboardingGuide.setActive(firstMealGuide.value && isAdmin)
            }

            // Non-admins keep only the ShareDemo step; Ready is shown as the tour.
            val step = firstUseRead.value?.step?.takeIf { parked ->
                membership?.isAdmin == true || parked == FirstUseStep.ShareDemo
            }?.let { parked -> if (parked == FirstUseStep.Ready) FirstUseStep.Tour else parked }
            // Reaching the tour clears the stored first-use step.
            LaunchedEffect(step) {
                // `step` is derived from the stored value, so clearing it makes the next read
                // produce a null step. The effect then re-runs with null and does nothing.
                if (step == FirstUseStep.Tour) onboarding.setFirstUse(me.user.id, step = null)
            }

            // An invite addressed to this user while there's no family yet is dropped.
            val req = rawInvite
            // The flag is a Boolean key, so the clear runs once when it turns true rather than on
            // every change of `req`.
            val forMeMidFlight = membership == null && req is InviteRequest.Open && req.ref == InviteRef.ForMe
            LaunchedEffect(forMeMidFlight) {
                if (forMeMidFlight) pendingInvite.clear()
            }
            // Any other pending invite renders under the invite scope, one owner per
            // account and invite.
            if (req != null && !forMeMidFlight) {
                androidx.compose.runtime.CompositionLocalProvider(
                    androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner provides inviteScope.ownerFor(inviteKey(me.user.id, req)),
                ) {
                    // The invite content restarts on any account/invite change.
                    androidx.compose.runtime.key(me.user.id, req) {
                        when (req) {
                            InviteRequest.Paste -> InvitePasteRoute(pendingInvite, true)
                            is InviteRequest.Open -> InviteRoute(
                                ref = req.ref,
                                me = me,
                                homeLinks = container.invitationLinks,
                                meRepo = container.invitationsForMe,
                                auth = auth,
                                owner = pendingInvite,
                            )
                        }
                    }
                }
            } else when {
                // This branch must come first. Because it handles `membership == null`, the later
                // branches see a non-null `membership`, and `membership.id` in the `else` branch
                // relies on that.
                me.user.needsDisplayName || membership == null -> {
                    // Without a display name or a family, onboarding runs under the
                    // account's onboarding owner.
                    androidx.compose.runtime.CompositionLocalProvider(
                        androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner provides accountScope.ownerFor(
                            AccountScope.onboarding(me.user.id),
                        ),
                    ) {
                        onboardingContent(me, auth, onboarding, container, pendingInvite)
                    }
                }
                // Hold the shell until the first-use step is known.
                firstUseRead.value == null -> StartupScreen("0.74.2-beta (74002)")
                // A first-use step other than the tour is shown before the tabs.
                step != null && step != FirstUseStep.Tour -> {
                    androidx.compose.runtime.CompositionLocalProvider(
                        androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner provides accountScope.ownerFor(
                            AccountScope.onboarding(me.user.id),
                        ),
                    ) {
                        onboardingFlow(me, step, container, onboarding)
                    }
                }
                // Steady state (or the tour over the tabs): tabs keyed by account + family.
                else -> {
                    androidx.compose.runtime.CompositionLocalProvider(
                        androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner provides accountScope.ownerFor(
                            AccountScope.tabs(me.user.id, membership.id),
                        ),
                    ) {
                        tabsContent(me, membership, container, context, pendingInvite, step, onboardingGuide, scope, onboarding, inviteLink, onInviteOpened, deepLink, onDeepLinkOpened, showTour, onTourFinished, showShare, onShareDone, pendingName, onPendingNameChanged, tourKey, onTourKeyHandled)
                    }
                }
            }
        }
    }
}
