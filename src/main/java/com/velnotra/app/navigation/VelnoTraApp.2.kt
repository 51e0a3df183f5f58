package com.velnotra.app.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.designsystem.component.onboarding.CoachGuide
import com.velnotra.designsystem.component.onboarding.CoachOverlay
import com.velnotra.designsystem.component.onboarding.FirstLookTour
import com.velnotra.designsystem.component.onboarding.LocalCoachGuide
import com.velnotra.designsystem.component.onboarding.LocalTourAnchors
import com.velnotra.designsystem.component.onboarding.TourAnchors
import com.velnotra.designsystem.component.shell.LocalOffline
import com.velnotra.designsystem.component.shell.LocalTabDots
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.domain.invite.InviteRequest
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
private fun Tabs(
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
        val offline by remember(appContext) { offlineChanges(appContext.applicationContext) }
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
                { continueCookSession(navController, cookWelcome) },
                { restartCookSession(navController, cookWelcome) },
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
                stepIndex = tourStep,
                stops = TourStops,
                anchors = tourAnchors,
                onNext = { tourStep = minOf(tourStep + 1, TourStops.size) },
                onBack = { tourStep = maxOf(tourStep - 1, 0) },
                onClose = onFirstLookDone,
                dish = dishPainter("Rajma chawal"),
            )
        }
    }
}
