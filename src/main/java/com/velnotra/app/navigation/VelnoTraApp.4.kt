package com.velnotra.app.navigation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.domain.profile.InboxTarget
import com.velnotra.feature.discover.navigation.AllCreatorsRoute
import com.velnotra.feature.discover.navigation.CreatorRoute
import com.velnotra.feature.discover.navigation.CuratedRecipeRoute
import com.velnotra.feature.discover.navigation.DiscoverRoute
import com.velnotra.feature.discover.navigation.discoverDish
import com.velnotra.feature.discover.navigation.discoverGraph
import com.velnotra.feature.grocery.navigation.GroceryRoute
import com.velnotra.feature.grocery.navigation.groceryGraph
import com.velnotra.feature.home.navigation.HomeRoute
import com.velnotra.feature.home.navigation.InboxNavigation
import com.velnotra.feature.home.navigation.InboxRoute
import com.velnotra.feature.home.navigation.InviteSheet
import com.velnotra.feature.home.navigation.homeGraph
import com.velnotra.feature.home.ui.HomeActions
import com.velnotra.feature.home.ui.HomeProfile
import com.velnotra.feature.plan.navigation.LivePlan
import com.velnotra.feature.plan.navigation.PlanDayRequest
import com.velnotra.feature.plan.navigation.PlanRoute
import com.velnotra.feature.plan.navigation.planGraph
import com.velnotra.feature.profile.navigation.FamilyRoute
import com.velnotra.feature.profile.navigation.FollowPeopleRoute
import com.velnotra.feature.profile.navigation.FollowRequestsRoute
import com.velnotra.feature.profile.navigation.FollowSheetHost
import com.velnotra.feature.profile.navigation.InviteFamilyHost
import com.velnotra.feature.profile.navigation.NotificationsRoute
import com.velnotra.feature.profile.navigation.PersonRoute
import com.velnotra.feature.profile.navigation.ProfileRoute
import com.velnotra.feature.profile.navigation.SharesRoute
import com.velnotra.feature.profile.navigation.followGraph
import com.velnotra.feature.profile.navigation.profileGraph
import com.velnotra.feature.recipes.navigation.ReceivedRecipeRoute
import com.velnotra.feature.recipes.navigation.RecipesRoute
import com.velnotra.feature.recipes.navigation.openRecipeImport
import com.velnotra.feature.recipes.navigation.recipesGraph
import com.velnotra.feature.stories.navigation.openStories
import com.velnotra.feature.stories.navigation.postStory
import com.velnotra.feature.stories.navigation.storiesGraph
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow

private val SampleProfile = HomeProfile(name = "Priya", address = null)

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
) {
    // Handlers that target the Plan tab set planDayRequests before calling onSelectTab, so the
    // request is present when the tab appears.
    val actions = HomeActions(
        onInbox = { navHost.navigate(InboxRoute) },
        onFind = { navHost.navigate(FollowPeopleRoute) },
        onProfile = { navHost.navigate(ProfileRoute) },
        onThisWeek = { onSelectTab(MainTab.Plan) },
        onBuildFresh = {
            planDayRequests.value = PlanDayRequest(date = LocalDate.now(), openSheet = true)
            onSelectTab(MainTab.Plan)
        },
        onBuildWeek = { onSelectTab(MainTab.Plan) },
        onDay = { date ->
            if (date != null) {
                // A null date only switches to the Plan tab and writes no request.
                planDayRequests.value = PlanDayRequest(date = date)
            }
            onSelectTab(MainTab.Plan)
        },
        onStory = { slug -> navHost.openStories(slug) },
        onCuratedRecipe = { recipe ->
            navHost.navigate(CuratedRecipeRoute.of(recipe))
        },
        onAllCuratedRecipes = { onSelectTab(MainTab.Discover) },
        onFamily = { navHost.navigate(FamilyRoute(true)) },
        onAllShares = { navHost.navigate(SharesRoute) },
        onCreator = { creator ->
            navHost.navigate(CreatorRoute(slug = creator.slug, displayName = creator.displayName))
        },
        onAllCreators = { navHost.navigate(AllCreatorsRoute) },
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
                InviteFamilyHost(
                    boxScope = boxScope,
                    visible = sheet.visible,
                    session = sheet.session,
                    onClose = sheet.onClose,
                    inviteFamily = inviteFamily,
                )
            }
        }
    val follows = tabs?.follows
    // Null without live follows, so home gets no follow sheet host.
    val followSheet: (@Composable (BoxScope, InviteSheet) -> Unit)? =
        if (follows == null) {
            null
        } else {
            @Composable { boxScope: BoxScope, sheet: InviteSheet ->
                FollowSheetHost(
                    boxScope = boxScope,
                    visible = sheet.visible,
                    session = sheet.session,
                    onClose = sheet.onClose,
                    follows = follows,
                    onOpenPerson = remember(navHost) { { id: String -> navHost.navigate(PersonRoute(id)) } },
                    onOpenRequests = remember(navHost) { { navHost.navigate(FollowRequestsRoute) } },
                )
            }
        }

    val inboxNavigation = InboxNavigation(
        onBack = { navHost.popBackStack() },
        onOpenTarget = { target ->
            dispatchInboxTarget(
                target = target,
                navHost = navHost,
                tabs = tabs,
                onSelectTab = onSelectTab,
                planDayRequests = planDayRequests,
            )
        },
        onFind = { navHost.navigate(NotificationsRoute) },
        surface = tabs?.inbox,
    )
    // Without live tabs, or without tabs.me, the home screen shows SampleProfile.
    homeGraph(
        actions = actions,
        surface = homeSurface,
        onMenu = onMenu,
        inbox = inboxNavigation,
        storyRow = tabs?.storyRow,
        homeDiscover = tabs?.homeDiscover,
        profile = tabs?.me ?: SampleProfile,
        inviteSheet = inviteSheet,
        followSheet = followSheet,
    )
    storiesGraph(navHost = navHost, surface = tabs?.stories)
    // planGraph gets a null surface when there are no live tabs. Otherwise LivePlan shares the
    // same planDayRequests flow that the home actions and inbox write to.
    planGraph(
        navHost = navHost,
        surface = tabs?.let {
            LivePlan(
                plan = it.plan,
                proposals = it.proposals,
                onMenu = onMenu,
                onOpenRecipe = { name -> navHost.discoverDish(name) },
                planDayRequests = planDayRequests,
            )
        },
    )
    recipesGraph(
        navHost = navHost,
        surface = tabs?.recipes,
        onBack = { navHost.navigateToTab(MainTab.Home) },
        onOpenRecipes = { navHost.navigateToTab(MainTab.Recipes) },
    )
    groceryGraph(navHost = navHost, surface = tabs?.grocery)
    profileGraph(
        navHost = navHost,
        surface = tabs?.profile,
    )
    // followGraph requires a non-null surface, so it is registered only when live tabs include
    // follows.
    if (tabs != null) {
        val installedFollows = tabs.follows
        if (installedFollows != null) {
            followGraph(navHost = navHost, surface = installedFollows)
        }
    }
    discoverGraph(navHost = navHost, surface = tabs?.discover, onMenu = onMenu)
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
            navHost.navigate(PersonRoute(slug = target.id))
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
