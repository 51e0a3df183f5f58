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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.designsystem.component.onboarding.CoachOverlay
import com.velnotra.designsystem.component.onboarding.FirstLookTour
import com.velnotra.designsystem.component.onboarding.LocalCoachGuide
import com.velnotra.designsystem.component.onboarding.LocalTourAnchors
import com.velnotra.designsystem.component.onboarding.TourAnchors
import com.velnotra.designsystem.component.shell.LocalOffline
import com.velnotra.designsystem.component.shell.LocalTabDots
import com.velnotra.feature.profile.navigation.FollowRequestsRoute
import com.velnotra.feature.profile.navigation.PersonRoute
import com.velnotra.feature.recipes.cooksnap.CookSessions
import com.velnotra.feature.recipes.cooksnap.CookTuckOverlay
import com.velnotra.feature.recipes.cooksnap.CookWelcomeBack
import com.velnotra.feature.recipes.navigation.ReceivedRecipeRoute
import com.velnotra.feature.recipes.navigation.RecipeDetailRoute
import com.velnotra.feature.recipes.navigation.RecipesRoute
import com.velnotra.feature.recipes.navigation.openSharedRecipeLink
import com.velnotra.model.dishPainter
import com.velnotra.model.session.Me
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.velnotra.feature.home.navigation.HomeRoute
import com.velnotra.feature.recipes.navigation.arrangeCooking
import com.velnotra.feature.recipes.navigation.openCooking
import com.velnotra.feature.recipes.navigation.takeCookPhoto
import androidx.compose.foundation.layout.BoxScope
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import com.velnotra.domain.profile.InboxTarget
import com.velnotra.feature.discover.navigation.AllCreatorsRoute
import com.velnotra.feature.discover.navigation.CreatorRoute
import com.velnotra.feature.discover.navigation.CuratedRecipeRoute
import com.velnotra.feature.discover.navigation.DiscoverRoute
import com.velnotra.feature.discover.navigation.discoverDish
import com.velnotra.feature.discover.navigation.discoverGraph
import com.velnotra.feature.grocery.navigation.GroceryRoute
import com.velnotra.feature.grocery.navigation.groceryGraph
import com.velnotra.feature.home.navigation.InboxNavigation
import com.velnotra.feature.home.navigation.InboxRoute
import com.velnotra.feature.home.navigation.InviteSheet
import com.velnotra.feature.home.navigation.homeGraph
import com.velnotra.feature.home.ui.HomeActions
import com.velnotra.feature.plan.navigation.LivePlan
import com.velnotra.feature.plan.navigation.PlanDayRequest
import com.velnotra.feature.plan.navigation.PlanRoute
import com.velnotra.feature.plan.navigation.planGraph
import com.velnotra.feature.profile.navigation.FamilyRoute
import com.velnotra.feature.profile.navigation.FollowPeopleRoute
import com.velnotra.feature.profile.navigation.FollowSheetHost
import com.velnotra.feature.profile.navigation.InviteFamilyHost
import com.velnotra.feature.profile.navigation.NotificationsRoute
import com.velnotra.feature.profile.navigation.ProfileRoute
import com.velnotra.feature.profile.navigation.SharesRoute
import com.velnotra.feature.profile.navigation.followGraph
import com.velnotra.feature.profile.navigation.profileGraph
import com.velnotra.feature.recipes.navigation.openRecipeImport
import com.velnotra.feature.recipes.navigation.recipesGraph
import com.velnotra.feature.stories.navigation.openStories
import com.velnotra.feature.stories.navigation.postStory
import com.velnotra.feature.stories.navigation.storiesGraph
import java.time.LocalDate

// Owner key used when there is no pending invite.
private const val NO_INVITE = "invite:none"

internal const val ShowFirstLookTour = false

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
    onSignInLinkProcessed: () -> Unit = {},
    sharedLink: String? = null,
    onSharedLinkProcessed: () -> Unit = {},
    openRecipeId: String? = null,
    onOpenRecipeProcessed: () -> Unit = {},
    openGrocery: Boolean = false,
    onOpenGroceryProcessed: () -> Unit = {},
    openRecipes: Boolean = false,
    onOpenRecipesProcessed: () -> Unit = {},
    openImportId: String? = null,
    onOpenImportProcessed: () -> Unit = {},
    openNotice: String? = null,
    onOpenNoticeProcessed: () -> Unit = {},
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
            sms = container.smsCodeReader,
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
                        onSignInLinkHandled = onSignInLinkProcessed,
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
                if (signInLinkToken != null) onSignInLinkProcessed()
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
                onboardingGuide.active = firstMealGuide.value && isAdmin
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
                                links = container.invitationLinks,
                                invitationsForMe = container.invitationsForMe,
                                auth = auth,
                                pending = pendingInvite,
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
                        tabsContent(me, membership, container, context, pendingInvite, step, onboardingGuide, scope, onboarding, sharedLink, onSharedLinkProcessed, openRecipeId, onOpenRecipeProcessed, openGrocery, onOpenGroceryProcessed, openRecipes, onOpenRecipesProcessed, openImportId, onOpenImportProcessed, openNotice, onOpenNoticeProcessed)
                    }
                }
            }
        }
    }
}

/** Launches the onboarding store update for the loaded user. */
private fun onboardingMeLoaded(scope: CoroutineScope, store: OnboardingStore, me: Me) {
    // Fire-and-forget: returns before the store is updated, and the save ends if the scope is
    // cancelled.
    scope.launch { saveOnboardingMe(store, me) }
}

/** Keys identifying the request a join or invite action was opened with. */
private fun joinKey(request: InviteRequest): String = "join:${System.identityHashCode(request)}"

/**
 * Like join keys, the suffix is the request's identity hash, so two equal requests held in
 * different objects get different keys and a key does not outlive the process.
 */
private fun inviteKey(userId: String, request: InviteRequest): String =
    "invite:$userId:${System.identityHashCode(request)}"

/** The tab shell without live data. */
@Composable
fun SampleVelnoTraApp() {
    // With no live data every pending effect is a no-op and no welcome-back prompt appears.
    Tabs(null)
}

/**
 * The tab shell over the primary destinations. [pendingFirstLook] shows the first-look tour
 * over the whole shell; otherwise [pendingGuide] drives the coach overlay.
 *
 * [pendingShared] is a recipe share link, opened once the tabs exist.
 *
 * [pendingRecipeId] opens that recipe's detail once the tabs exist.
 *
 * [pendingOpenGrocery] switches to the Grocery tab once the tabs exist.
 */
@Composable
internal fun Tabs(
    live: LiveTabs?,
    navController: NavHostController = rememberNavController(),
    pendingFirstLook: Boolean = false,
    pendingGuide: CoachGuide? = null,
    onFirstLookDone: () -> Unit = {},
    pendingShared: String? = null,
    onSharedConsumed: () -> Unit = {},
    pendingRecipeId: String? = null,
    onRecipeConsumed: () -> Unit = {},
    pendingOpenGrocery: Boolean = false,
    onGroceryConsumed: () -> Unit = {},
    pendingOpenRecipes: Boolean = false,
    onRecipesConsumed: () -> Unit = {},
    pendingImportId: String? = null,
    onImportConsumed: () -> Unit = {},
    pendingNoticeRoute: String? = null,
    onNoticeConsumed: () -> Unit = {},
) {
    val recipeTracker = live?.recipes?.tracker
    // Open the shared recipe once the tabs exist: through the tracker when there is one
    // (switching to the Recipes tab), otherwise straight from the link.
    LaunchedEffect(pendingShared) {
        val link = pendingShared
        // Each consume callback runs only after something was opened, so with no live data the
        // value stays pending. Effects rerun only when their own key changes.
        if (link != null && live != null) {
            val tracker = recipeTracker
            if (tracker != null) {
                tracker.fromLink(link)
                navController.navigateToTab(MainTab.Recipes)
            } else {
                openSharedRecipeLink(navController, link)
            }
            onSharedConsumed()
        }
    }

    // Open the Recipes tab once the tabs exist.
    LaunchedEffect(pendingOpenRecipes) {
        if (pendingOpenRecipes && live != null) {
            navController.navigateToTab(MainTab.Recipes)
            onRecipesConsumed()
        }
    }

    // Switch to the Recipes tab, resolve the import to its recipe and open it while the
    // Recipes list is showing.
    LaunchedEffect(pendingImportId) {
        val importId = pendingImportId ?: return@LaunchedEffect
        if (live == null) return@LaunchedEffect
        val tracker = recipeTracker ?: return@LaunchedEffect
        navController.navigateToTab(MainTab.Recipes)
        // The tab switch comes first so the Recipes list is the destination while the import
        // resolves.
        val builtId = tracker.recipeOf(importId)
        // Detail opens only if the Recipes list is still current, so it is not pushed over a
        // screen the user moved to meanwhile.
        if (builtId != null &&
            navController.currentDestination?.hasRoute(RecipesRoute::class) == true
        ) {
            navController.navigate(RecipeDetailRoute("", builtId))
        }
        // Consumed even when no recipe was found or the list was left, so the import is not
        // retried.
        onImportConsumed()
    }

    // Open the Grocery tab once the tabs exist.
    LaunchedEffect(pendingOpenGrocery) {
        if (pendingOpenGrocery && live != null) {
            navController.navigateToTab(MainTab.Grocery)
            onGroceryConsumed()
        }
    }
    // Notification routes: follow requests, a person, the Plan tab or a received recipe.
    LaunchedEffect(pendingNoticeRoute) {
        val route = pendingNoticeRoute ?: return@LaunchedEffect
        if (live == null) return@LaunchedEffect
        if (route == "requests") {
            navController.navigate(FollowRequestsRoute)
        } else if (route.startsWith("person:")) {
            navController.navigate(PersonRoute(route.removePrefix("person:")))
        } else if (route == "plan") {
            navController.navigateToTab(MainTab.Plan)
        } else if (route.startsWith("received:")) {
            navController.navigate(ReceivedRecipeRoute(route.removePrefix("received:")))
        }
        // Unknown routes open nothing but are still consumed.
        onNoticeConsumed()
    }

    // Open the recipe's detail once the tabs exist.
    LaunchedEffect(pendingRecipeId) {
        val id = pendingRecipeId
        if (id != null && live != null) {
            navController.navigate(RecipeDetailRoute("", id))
            onRecipeConsumed()
        }
    }
    // Badge on the Recipes tab while new recipes are waiting.
    val dotVisible by (recipeTracker?.newRecipes?.dot ?: remember { MutableStateFlow(false) })
        .collectAsStateWithLifecycle()
    // Anchors the tour measures its stops against.
    val tourAnchors = remember { TourAnchors() }
    // Saved across configuration changes. Next stops at TourStops.size, one past the last index:
    // with 4 stops the step runs 0 to 4. Back stops at 0.
    var tourStep by rememberSaveable { mutableIntStateOf(0) }
    val appContext = LocalContext.current
    // Cook sessions are initialised once with the application context.
    val cook = remember { CookSessions.also { it.init(appContext.applicationContext) } }
    // Whether the cook welcome-back prompt is shown.
    val cookWelcome = rememberSaveable { mutableStateOf(false) }
    Box(Modifier.fillMaxSize()) {
        // Offline state for the offline strip.
        val offline by remember(appContext) { appContext.applicationContext.offlineChanges() }
            .collectAsStateWithLifecycle(false)
        // The first-look tour and the coach guide never show together. During the tour anchors are
        // provided and the guide is withheld; otherwise anchors are null and the guide passes
        // through.
        CompositionLocalProvider(
            LocalTourAnchors provides if (pendingFirstLook) tourAnchors else null,
            LocalTabDots provides if (dotVisible) setOf(MainTab.Recipes) else emptySet(),
            LocalOffline provides offline,
            LocalCoachGuide provides if (pendingFirstLook) null else pendingGuide,
        ) {
            TabsContent(live, navController, cookWelcome)
        }
        CookTuckOverlay()
        // Welcome-back needs live data and waits until the tour is done.
        if (live != null && !pendingFirstLook) {
            CookWelcomeBack(
                cookWelcome.value,
                { takeCookPhotoFromSheet(navController, cookWelcome) },
                { arrangeCookingFromSheet(navController, cookWelcome) },
                { cookWelcome.value = false },
            )
        }
        // Held back while the first-look tour shows, so the guide can follow once the tour is
        // done.
        if (pendingGuide != null && !pendingFirstLook) {
            CoachOverlay(pendingGuide, pendingGuide::ended)
        }
        // Drawn last in the Box, so the tour sits above the content and every other overlay.
        if (pendingFirstLook) {
            FirstLookTour(
                step = tourStep,
                stops = TourStops,
                anchors = tourAnchors,
                onNext = { tourStep = minOf(tourStep + 1, TourStops.size) },
                onBack = { tourStep = maxOf(tourStep - 1, 0) },
                onDone = onFirstLookDone,
                dishPainter = dishPainter("Rajma chawal"),
            )
        }
    }
}

private fun readTabsInt(state: MutableIntState): Int = state.intValue

private fun readTabsFlag(state: MutableState<Boolean>): Boolean = state.value

private fun writeTabsFlag(state: MutableState<Boolean>, v: Boolean) {
    state.value = v
}

// Tab content: asking for a new cook raises the flag held by the caller.
@Composable
private fun TabsContent(tabs: LiveTabs?, nav: NavHostController, sheetVisible: MutableState<Boolean>) {
    TabsHost(tabs, nav) { writeTabsFlag(sheetVisible, true) }
}

/**
 * Both sheet actions lower the flag raised through TabsContent before navigating, so the sheet
 * never stays raised after a choice.
 */
private fun takeCookPhotoFromSheet(nav: NavHostController, sheetVisible: MutableState<Boolean>) {
    writeTabsFlag(sheetVisible, false)
    takeCookPhoto(nav)
}

private fun arrangeCookingFromSheet(nav: NavHostController, sheetVisible: MutableState<Boolean>) {
    writeTabsFlag(sheetVisible, false)
    arrangeCooking(nav)
}

@Composable
private fun TabsHost(tabs: LiveTabs?, nav: NavHostController, toastRequest: () -> Unit) {
    val goTo: (MainTab) -> Unit = { nav.navigateToTab(it) }
    // Remembered so the same flow, starting at null, survives recomposition and is shared with
    // every destination in the graph.
    val shareRef = androidx.compose.runtime.remember { kotlinx.coroutines.flow.MutableStateFlow<com.velnotra.model.Recipe?>(null) }
    // Callers pass id then title; RecipeDetailRoute takes title first, so the order is swapped
    // here on purpose.
    val openRecipe: (String, String) -> Unit = { id, title ->
        nav.navigate(RecipeDetailRoute(title, id))
    }
    // Tab bar accessory: resumes the current cook draft, otherwise hands off to toastRequest.
    val cookClip: @androidx.compose.runtime.Composable () -> Unit = {
        com.velnotra.feature.recipes.cooksnap.CookClip(
            onOpen = {
                val session = com.velnotra.feature.recipes.cooksnap.CookSessions.current.value
                if (session?.draft != null) openCooking(nav) else toastRequest()
            },
            onCamera = { takeCookPhoto(nav) },
        )
    }
    androidx.compose.runtime.CompositionLocalProvider(
        com.velnotra.designsystem.component.shell.LocalTabNavigator provides goTo,
        com.velnotra.designsystem.component.shell.LocalTabBarAccessory provides
            // The clip is only offered when live tabs are present.
            (if (tabs != null) cookClip else null),
    ) {
    // Built even when tabs is null; only the tab bar accessory depends on it, and the graph always
    // starts at HomeRoute.
    androidx.navigation.compose.NavHost(
        navController = nav,
        startDestination = HomeRoute,
        builder = {
            tabsHostGraph(tabs, openRecipe, nav, goTo, shareRef, this)
        },
    )
    }
}

private val SampleProfile = HomeProfile(name = "Priya", photoUrl = null)

/**
 * The shell's destinations: the tab screens with their sheets. Plan requests written by Home and
 * the inbox live as long as this graph; the avatar menu opens the profile.
 */
private fun tabsHostGraph(
    tabs: LiveTabs?,
    openRecipe: (String, String) -> Unit,
    nav: NavHostController,
    goTo: (MainTab) -> Unit,
    shareRef: MutableStateFlow<com.velnotra.model.Recipe?>,
    builder: NavGraphBuilder,
) {
    builder.buildTabsGraph(tabs, nav, goTo, MutableStateFlow(null), onMenu = { nav.navigate(ProfileRoute) }, openRecipe)
}

/**
 * Builds the tab screens, their sheets and the inbox routing into the nav graph.
 * Without live tabs the home screen falls back to [SampleProfile].
 */
private fun NavGraphBuilder.buildTabsGraph(
    tabs: LiveTabs?,
    navHost: NavHostController,
    onSelectTab: (MainTab) -> Unit,
    planDayRequests: MutableStateFlow<PlanDayRequest?>,
    onMenu: () -> Unit,
    openRecipe: (String, String) -> Unit,
) {
    // Handlers that target the Plan tab set planDayRequests before calling onSelectTab, so the
    // request is present when the tab appears.
    val openPlanSuggestions = {
        planDayRequests.value = PlanDayRequest(date = LocalDate.now(), suggestions = true)
        onSelectTab(MainTab.Plan)
    }
    val actions = HomeActions(
        onNotifications = { navHost.navigate(InboxRoute) },
        onFollowNews = { navHost.navigate(FollowPeopleRoute) },
        onProfile = { navHost.navigate(ProfileRoute) },
        onFullWeek = { onSelectTab(MainTab.Plan) },
        onPlanToday = { date ->
            planDayRequests.value = PlanDayRequest(date = date)
            onSelectTab(MainTab.Plan)
        },
        onOpenSuggestions = { openPlanSuggestions() },
        onSeeSuggestionsInPlan = { openPlanSuggestions() },
        onOpenStory = { slug -> navHost.openStories(slug) },
        onOpenDiscoverRecipe = { recipe ->
            navHost.navigate(CuratedRecipeRoute.of(recipe))
        },
        onSeeAllDiscover = { onSelectTab(MainTab.Discover) },
        onInvite = { navHost.navigate(FamilyRoute(true)) },
        onOpenCreator = { creator ->
            navHost.navigate(CreatorRoute(slug = creator.slug, name = creator.displayName))
        },
        onSeeAllCreators = { navHost.navigate(AllCreatorsRoute) },
        onPostStory = { navHost.postStory() },
    )

    val homeSurface = tabs?.home
    val inviteFamily = tabs?.profile?.inviteFamily
    // Null when the profile tab has no inviteFamily, so home gets no invite sheet host.
    val inviteSheet: (@Composable (BoxScope, InviteSheet) -> Unit)? =
        if (inviteFamily == null) {
            null
        } else {
            { boxScope, sheet ->
                with(boxScope) {
                    InviteFamilyHost(
                        visible = sheet.visible,
                        sheetKey = sheet.session,
                        onClose = sheet.onClose,
                        create = inviteFamily,
                    )
                }
            }
        }
    val follows = tabs?.follows
    // Null without live follows, so home gets no follow sheet host.
    val followSheet: (@Composable (BoxScope, InviteSheet) -> Unit)? =
        if (follows == null) {
            null
        } else {
            @Composable { boxScope: BoxScope, sheet: InviteSheet ->
                with(boxScope) {
                    FollowSheetHost(
                        visible = sheet.visible,
                        sheetKey = sheet.session,
                        onClose = sheet.onClose,
                        live = follows,
                        openPerson = remember(navHost) { { id: String -> navHost.navigate(PersonRoute(id)) } },
                        openRequests = remember(navHost) { { navHost.navigate(FollowRequestsRoute) } },
                    )
                }
            }
        }

    val inboxNavigation = InboxNavigation(
        back = { navHost.popBackStack() },
        openTarget = { target ->
            dispatchInboxTarget(
                target = target,
                navHost = navHost,
                tabs = tabs,
                onSelectTab = onSelectTab,
                planDayRequests = planDayRequests,
            )
        },
        openSettings = { navHost.navigate(NotificationsRoute) },
        live = tabs?.inbox,
    )
    // Without live tabs, or without tabs.me, the home screen shows SampleProfile.
    homeGraph(
        actions = actions,
        live = homeSurface,
        openRecipe = openRecipe,
        inbox = inboxNavigation,
        stories = tabs?.storyRow,
        discover = tabs?.homeDiscover,
        profile = tabs?.me ?: SampleProfile,
        inviteSheet = inviteSheet,
        followSheet = followSheet,
    )
    storiesGraph(navController = navHost, live = tabs?.stories)
    // planGraph gets no live plan when there are no live tabs. Otherwise LivePlan shares the
    // same planDayRequests flow that the home actions and inbox write to.
    planGraph(
        navController = navHost,
        live = tabs?.let {
            LivePlan(
                plan = it.plan,
                proposals = it.proposals,
                openRecipe = openRecipe,
                openDiscover = { name -> navHost.discoverDish(name) },
                requests = planDayRequests,
            )
        },
    )
    recipesGraph(
        navHost = navHost,
        surface = tabs?.recipes,
        onBack = { navHost.navigateToTab(MainTab.Home) },
        onOpenRecipes = { navHost.navigateToTab(MainTab.Recipes) },
    )
    groceryGraph(navController = navHost, live = tabs?.grocery)
    profileGraph(
        navController = navHost,
        live = tabs?.profile,
    )
    // followGraph requires live follows, so it is registered only when live tabs include
    // follows.
    if (tabs != null) {
        val installedFollows = tabs.follows
        if (installedFollows != null) {
            followGraph(navController = navHost, live = installedFollows)
        }
    }
    discoverGraph(navController = navHost, live = tabs?.discover, openMyRecipe = openRecipe)
}

/** Leaves the inbox where needed and opens the screen an inbox item points at. */
private fun dispatchInboxTarget(
    target: InboxTarget,
    navHost: NavHostController,
    tabs: LiveTabs?,
    onSelectTab: (MainTab) -> Unit,
    planDayRequests: MutableStateFlow<PlanDayRequest?>,
) {
    // The inbox is popped (inclusive) before switching tabs, so Back from the opened tab does not
    // return to the inbox.
    val openTab: (MainTab) -> Unit = { tab ->
        navHost.popBackStack(InboxRoute, inclusive = true)
        onSelectTab(tab)
    }
    when (target) {
        is InboxTarget.Plan -> {
            // The request is written before the tab opens, so the plan screen finds it once shown.
            // A null date leaves any earlier request in place but still opens the Plan tab.
            target.date?.let { day ->
                planDayRequests.value = PlanDayRequest(
                    date = day,
                    suggestionId = target.suggestionId,
                )
            }
            openTab(MainTab.Plan)
        }
        InboxTarget.Recipes -> openTab(MainTab.Recipes)
        InboxTarget.Family -> navHost.navigate(FamilyRoute())
        is InboxTarget.RecipeImport -> navHost.openRecipeImport(target.importId)
        // Does nothing when there are no live tabs or no openInvitations handler.
        InboxTarget.Invitations -> tabs?.openInvitations?.invoke()
        is InboxTarget.Person ->
            navHost.navigate(PersonRoute(id = target.id))
        InboxTarget.FollowRequests ->
            navHost.navigate(FollowRequestsRoute)
        is InboxTarget.ReceivedRecipe ->
            navHost.navigate(ReceivedRecipeRoute(id = target.id))
    }
}

// ─── Navigation extensions ──────────────────────────────────────────────────

private fun NavHostController.navigateToTab(tab: MainTab) {
    // This `when` must cover every MainTab, so a new tab fails to compile until its route is added
    // here.
    val route: Any = when (tab) {
        MainTab.Home -> HomeRoute
        MainTab.Plan -> PlanRoute
        MainTab.Recipes -> RecipesRoute
        MainTab.Grocery -> GroceryRoute
        MainTab.Discover -> DiscoverRoute
    }
    navigate(route) {
        // Popping to the start destination with saveState, then restoring, keeps one back stack
        // per tab: leaving a tab saves its stack, and coming back restores it instead of starting
        // fresh.
        popUpTo(graph.findStartDestination().id) {
            saveState = true
        }
        // Reselecting the current tab reuses the top entry rather than stacking a second copy.
        launchSingleTop = true
        restoreState = true
    }
}
