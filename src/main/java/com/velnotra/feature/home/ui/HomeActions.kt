/*
 * Gathers the callbacks the home UI can fire into one value, so a single object can be passed down
 * instead of many separate parameters. Every handler defaults to a no-op, so a caller supplies
 * only those it needs.
 */
package com.velnotra.feature.home.ui

import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.FeaturedCreator
import java.time.LocalDate

/**
 * As a data class, equality compares each lambda by reference, so two instances built with fresh
 * lambdas differ even if they behave alike. Only onRefresh defaults to null, which lets code tell
 * an unset handler apart from one that does nothing.
 */
data class HomeActions(
    val onNotifications: () -> Unit = {},
    val onFollowNews: () -> Unit = {},
    val onTurnOnNotifications: () -> Unit = {},
    val onNotificationsLater: () -> Unit = {},
    val onProfile: () -> Unit = {},
    val onSearch: (String) -> Unit = {},
    val onOpenUpNext: () -> Unit = {},
    val onOpenNextMeal: () -> Unit = {},
    val onOpenSuggestions: () -> Unit = {},
    val onSuggestionsPill: () -> Unit = {},
    val onSeeSuggestionsInPlan: () -> Unit = {},
    val onFullWeek: () -> Unit = {},
    val onPlanToday: (LocalDate) -> Unit = {},
    val onRetry: () -> Unit = {},
    /** Optional refresh handler; null when none is set. */
    val onRefresh: (() -> Unit)? = null,
    val onOpenStory: (String) -> Unit = {},
    val onOpenDiscoverRecipe: (CuratedRecipeCard) -> Unit = {},
    val onSeeAllDiscover: () -> Unit = {},
    val onInvite: () -> Unit = {},
    val onFamilyCircle: () -> Unit = {},
    val onOpenCreator: (FeaturedCreator) -> Unit = {},
    val onSeeAllCreators: () -> Unit = {},
    val onPostStory: () -> Unit = {},
    val onPostingTap: () -> Unit = {},
)
