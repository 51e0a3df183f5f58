package com.velnotra.app.navigation

import com.velnotra.feature.discover.live.HomeDiscoverViewModel
import com.velnotra.feature.discover.navigation.LiveDiscover
import com.velnotra.feature.grocery.live.GroceryViewModel
import com.velnotra.feature.home.live.HomeViewModel
import com.velnotra.feature.home.live.InboxViewModel
import com.velnotra.feature.home.ui.HomeProfile
import com.velnotra.feature.plan.live.PlanViewModel
import com.velnotra.feature.plan.live.ProposalViewModel
import com.velnotra.feature.profile.navigation.LiveFollows
import com.velnotra.feature.profile.navigation.LiveProfile
import com.velnotra.feature.recipes.navigation.LiveRecipes
import com.velnotra.feature.stories.live.StoryRowViewModel
import com.velnotra.feature.stories.navigation.LiveStories

// A tiny immutable holder that bundles the ViewModel factories and the
// host-wired tab state/effects the live home-shell tabs need, so the tab
// destinations read from dedicated state. It carries data only; it does not
// know about any destination.
internal class LiveTabs(
    val home: () -> HomeViewModel,
    val inbox: () -> InboxViewModel,
    val plan: () -> PlanViewModel,
    val proposals: () -> ProposalViewModel,
    val grocery: () -> GroceryViewModel,
    val recipes: LiveRecipes,
    val profile: LiveProfile,
    val follows: LiveFollows,
    val storyRow: () -> StoryRowViewModel,
    val homeDiscover: () -> HomeDiscoverViewModel,
    val stories: LiveStories,
    val discover: LiveDiscover,
    val me: HomeProfile,
    val openInvitations: () -> Unit,
)
