/*
 * Chooses what the app's navigation root shows for a signed-out user, a user still in onboarding
 * or first-use steps, and a user inside a family. The signed-out path shows either the invite
 * paste screen or the sign-in route, with inviter details loaded in the background. The onboarding
 * and first-use routes are keyed on the user id. The tabs path builds factory lambdas over
 * AppContainer for each screen's view model and passes them to Tabs with each pending deep-link
 * value and the callback that marks it consumed.
 */
package com.velnotra.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.lifecycle.viewmodel.CreationExtras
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
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.remember
import com.velnotra.app.ShareReceiverActivity
import com.velnotra.designsystem.component.onboarding.CoachGuide
import com.velnotra.feature.discover.navigation.LiveDiscover
import com.velnotra.feature.discover.ui.CuratedPreview
import com.velnotra.feature.discover.ui.SearchHeading
import com.velnotra.feature.home.ui.HomeProfile
import com.velnotra.feature.profile.navigation.LiveFollows
import com.velnotra.feature.recipes.live.RecipeFormMode
import com.velnotra.feature.recipes.navigation.LiveRecipes
import com.velnotra.model.MealSlot
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.session.FamilyMembership
import com.velnotra.model.text.resolve
import com.velnotra.model.text.youAsName
import java.time.LocalDate

// Join view model for an opened invite; only token invites reach this point.
internal fun joinViewModelFor(container: AppContainer, requested: InviteRequest.Open, extras: CreationExtras): JoinViewModel {
    // The cast throws if the ref is not a token. The caller's factory runs only when no JoinViewModel
    // is cached for its owner, so a later invite reuses the first one's model.
    return container.joinViewModel((requested.ref as InviteRef.Token).token)
}

/**
 * Picks between the paste screen and the sign-in route from the current invite request, and
 * decides the sign-in route's starting way and back action from the join state.
 */
@Composable
internal fun signedOutContent(
    invite: PendingInvite,
    joinModel: JoinViewModel?,
    container: AppContainer,
    joinUi: JoinUiState?,
    repository: AuthRepository,
    store: OnboardingStore,
    introSeen: Boolean,
    signInLinkToken: String?,
    onSignInLinkHandled: () -> Unit,
    request: InviteRequest?,
) {
    // Equality with the Paste request is tested first, so a paste request never reaches the
    // sign-in route; every other request, including null, does.
    if (request == InviteRequest.Paste) {
        InvitePasteRoute(invite, false)
    } else {
        // Null when there is no request or it is not an Open request, which leaves the inviter
        // state null below.
        val open = request as? InviteRequest.Open
        // The initial value is InviteWaiting.Unknown when there is a ref and null otherwise, so a
        // pending invite shows a placeholder until inviteWaitingUiFor returns. The producer
        // restarts only when the ref changes: a new joinModel alone does not reload it.
        val inviterName by produceState<InviteWaitingUi?>(
            open?.ref?.let { InviteWaiting.Unknown }, open?.ref,
        ) { value = open?.ref?.let { container.inviteWaitingUiFor(it, joinModel) } }
        // A null join state counts as not choosing another way, so the route starts on its default
        // way.
        val signInAnotherWay = joinUi?.signInAnotherWay == true
        SignedOutRoute(
            auth = repository,
            onboarding = store,
            // The intro shows until it has been seen once.
            inviteOnly = introSeen,
            signInLinkToken = signInLinkToken,
            onSignInLinkTaken = onSignInLinkHandled,
            inviteWaiting = inviterName,
            onBackFromInvite = invite::clear,
            // The invite help sheets' paste button opens the paste screen.
            onCreateAccount = invite::paste,
            startWith = if (signInAnotherWay) SignInWay.Phone else null,
            onBack = if (joinModel == null || !signInAnotherWay) {
                // Without a join model, or unless another way was chosen, the route gets no back
                // action here.
                null
            } else {
                // Both a join model and the choice of another way are present, so back is handed
                // to the join model.
                joinModel::backToOffer
            },
            smsCodeReader = container.smsCodeReader,
            googleSignIn = container.googleSignIn,
        )
    }
}

/**
 * Starts guideFlow in this scope and returns at once; the caller does not wait for it, and its
 * failures go to the scope's own handling.
 */
private fun CoroutineScope.continueGuide(onboarding: OnboardingStore, me: Me) {
    launch { guideFlow(onboarding, me) }
}

/**
 * Shows the onboarding route for the signed-in user, with back clearing the pending invite.
 */
@Composable
internal fun onboardingContent(
    me: Me,
    repository: AuthRepository,
    onboarding: OnboardingStore,
    container: AppContainer,
    invite: PendingInvite,
) {
    // Keying on the user id drops all remembered state inside when another user signs in, so one
    // user's onboarding progress never carries over to the next.
    key(me.user.id) {
        OnboardingRoute(
            auth = repository,
            onboarding = onboarding,
            me = me,
            invitations = container.invitationsForMe,
            onBack = invite::clear,
        )
    }
}

/**
 * Shows the given first-use step for the user, with tastes taken from the container's data.
 */
@Composable
internal fun onboardingFlow(
    me: Me,
    step: FirstUseStep,
    container: AppContainer,
    onboarding: OnboardingStore,
) {
    // Same user-id key as onboarding, so a different user starts the step from fresh state.
    key(me.user.id) {
        FirstUseRoute(
            step = step,
            tastes = container.data.tastes,
            onboarding = onboarding,
            me = me,
        )
    }
}

// Builds the navigation content: wires the view model factories and actions for each
// screen into the tabs and then shows the Tabs composable.
@Composable
internal fun tabsContent(
    me: Me,
    membership: FamilyMembership,
    container: AppContainer,
    context: Context,
    invite: PendingInvite,
    step: FirstUseStep?,
    guide: CoachGuide,
    scope: CoroutineScope,
    store: OnboardingStore,
    sharedLink: String?,
    onSharedLinkProcessed: () -> Unit,
    openRecipeId: String?,
    onOpenRecipeProcessed: () -> Unit,
    openGrocery: Boolean,
    onOpenGroceryProcessed: () -> Unit,
    openRecipes: Boolean,
    onOpenRecipesProcessed: () -> Unit,
    openImportId: String?,
    onOpenImportProcessed: () -> Unit,
    openNotice: String?,
    onOpenNoticeProcessed: () -> Unit,
) {
    // Keying on both user and family drops every remembered factory and all tab state when either
    // changes. The pending values below pass straight through. pendingFirstLook is true only when
    // ShowFirstLookTour is set and the step is Tour, so a null step never shows the tour.
    key(me.user.id, membership.id) {
        // Resolved here so the fallback label is ready when the profile name is built below.
        val youFallback = youAsName.resolve()
        // Fetched from the container on every recomposition, unlike the remembered factory
        // lambdas.
        val follows: LiveFollows = container.liveFollows(me)
        // Each factory is remembered on container and me, so the same lambda instance is passed on
        // later recompositions. A new lambda each time would count as a changed argument to
        // LiveDiscover.
        val discover =
            LiveDiscover(
                remember(container, me) { { container.discoverViewModel(me) } },
                remember(container, me) { { container.suggestViewModel(me) } },
                remember(container, me) {
                    { request: SearchRequest, heading: SearchHeading ->
                        container.searchResultsViewModel(me, request, heading)
                    }
                },
                remember(container, me) {
                    { preview: CuratedPreview -> container.curatedRecipeViewModel(me, preview) }
                },
                remember(container, me) {
                    { slug: String, name: String -> container.creatorViewModel(me, slug, name) }
                },
                remember(container, me) { { container.creatorsViewModel(me) } },
            )

        // A missing or blank display name falls back to the localized "you" label.
        val profile =
            HomeProfile(
                name = me.user.displayName?.trim()?.ifEmpty { null } ?: youFallback,
                photoUrl = me.user.photoUrl,
            )
        // The tracker depends on the family id only, not on the user.
        val tracker = container.recipeTracker(membership.id)
        // View model factories are remembered on container and me. The two share actions are
        // remembered on context only and start ShareReceiverActivity with FLAG_ACTIVITY_NEW_TASK,
        // which Android requires when the context is not an Activity.
        val recipes =
            LiveRecipes(
                library = remember(container, me) { { container.recipeLibraryViewModel(me) } },
                detail = remember(container, me) { { id: String -> container.recipeDetailViewModel(me, id) } },
                form = remember(container, me) {
                    { mode: RecipeFormMode -> container.recipeEditViewModel(me, mode) }
                },
                cooking = remember(container, me) {
                    { id: String, date: LocalDate?, slot: MealSlot? ->
                        container.cookingViewModel(me, id, date, slot)
                    }
                },
                importer = remember(container, me) { { container.importViewModel(me) } },
                importDraft = remember(container, me) {
                    { id: String -> container.importDraftViewModel(me, id) }
                },
                tracker = tracker,
                // Hands the link to the share receiver as if it had been shared from another app.
                shareLink = remember(context) {
                    { link: String ->
                        context.startActivity(
                            Intent(context, ShareReceiverActivity::class.java)
                                .setAction(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, link)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                },
                // Same receiver, flagged so the text is treated as pasted recipe text.
                shareText = remember(context) {
                    { rawText: String ->
                        context.startActivity(
                            Intent(context, ShareReceiverActivity::class.java)
                                .setAction(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, rawText)
                                .putExtra("com.velnotra.app.RECIPE_TEXT", true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                },
                write = remember(container, me) { { container.writeRecipeViewModel(me) } },
                share = remember(container, me) {
                    { id: String -> container.shareRecipeViewModel(me, id) }
                },
                received = remember(container, me) {
                    { id: String -> container.receivedRecipeViewModel(me, id) }
                },
            )
        // The profile and stories holders are fetched on each recomposition, not remembered.
        val liveProfile = container.liveProfile(me)
        val stories = container.liveStories(me)
        // The tour completion is remembered on scope, store and me, so onboarding completion is
        // recorded against the current user.
        Tabs(
            live =
                LiveTabs(
                    home = remember(container, me) { { container.homeViewModel(me) } },
                    inbox = remember(container, me) { { container.inboxViewModel(me) } },
                    plan = remember(container, me) { { container.planViewModel(me) } },
                    proposals = remember(container, me) { { container.proposalViewModel(me) } },
                    grocery = remember(container, me) { { container.groceryViewModel(me) } },
                    recipes = recipes,
                    profile = liveProfile,
                    follows = follows,
                    storyRow = remember(container, me) { { container.storyRowViewModel(me) } },
                    homeDiscover = remember(container, me) { { container.homeDiscoverViewModel(me) } },
                    stories = stories,
                    discover = discover,
                    me = profile,
                    openInvitations = remember(invite) {
                        {
                            // Opening the invitations tab requests the user's own invitations
                            // rather than a token invite.
                            invite.open(InviteRef.ForMe)
                            // Makes the lambda return Unit whatever invite.open returns.
                            Unit
                        }
                    },
                ),
            pendingFirstLook = ShowFirstLookTour && step == FirstUseStep.Tour,
            pendingGuide = guide,
            onFirstLookDone = remember(scope, store, me) { { completeOnboarding(scope, store, me) } },
            pendingShared = sharedLink,
            onSharedConsumed = onSharedLinkProcessed,
            pendingRecipeId = openRecipeId,
            onRecipeConsumed = onOpenRecipeProcessed,
            pendingOpenGrocery = openGrocery,
            onGroceryConsumed = onOpenGroceryProcessed,
            pendingOpenRecipes = openRecipes,
            onRecipesConsumed = onOpenRecipesProcessed,
            pendingImportId = openImportId,
            onImportConsumed = onOpenImportProcessed,
            pendingNoticeRoute = openNotice,
            onNoticeConsumed = onOpenNoticeProcessed,
        )
    }
}
