/*
 * Groups the callbacks for a day meal-plan view into one value: day and week navigation, adding,
 * opening and removing dishes in a meal slot, suggestions, reactions, undo, refresh and notices.
 * Handlers that act on one slot receive its MealSlot, while the suggestion-reaction handlers
 * receive only the Suggestion.
 */
package com.velnotra.feature.plan.day

import com.velnotra.model.MealDish
import com.velnotra.model.MealSlot
import com.velnotra.model.Suggestion

/**
 * Every handler except onRefresh defaults to a no-op, so callers pass by name only the ones they
 * need. copy() can then swap single handlers. Being a data class, equality compares the lambda
 * instances, so two values built with fresh lambdas are unequal.
 */
data class DayPlanActions(
    val onSelectDay: (Int) -> Unit = {},
    val onPreviousWeek: () -> Unit = {},
    val onNextWeek: () -> Unit = {},
    val onToday: () -> Unit = {},
    val onPreviousDay: () -> Unit = {},
    val onNextDay: () -> Unit = {},
    val onShowWeek: () -> Unit = {},
    val onToggleEarlier: () -> Unit = {},
    val onAddToSlot: (MealSlot) -> Unit = {},
    val onOpenMeal: (MealSlot) -> Unit = {},
    val onOpenDishRecipe: (MealSlot, MealDish) -> Unit = { _, _ -> },
    val onDiscoverDish: (MealDish) -> Unit = {},
    val onRemoveDish: (MealSlot, MealDish) -> Unit = { _, _ -> },
    val onSuggest: (MealSlot) -> Unit = {},
    val onOpenSuggestion: (MealSlot, Suggestion) -> Unit = { _, _ -> },
    val onAcceptSuggestion: (MealSlot, Suggestion) -> Unit = { _, _ -> },
    val onReact: (MealSlot) -> Unit = {},
    val onPlanNextDay: () -> Unit = {},
    val onSuggestAPlan: () -> Unit = {},
    val onPickReaction: (MealSlot, String) -> Unit = { _, _ -> },
    val onDismissReactionPicker: () -> Unit = {},
    val onMoreReactions: (MealSlot) -> Unit = {},
    val onDismissEmojiPicker: () -> Unit = {},
    val onShowReactions: (MealSlot, String?) -> Unit = { _, _ -> },
    val onLikeSuggestion: (MealSlot, Suggestion) -> Unit = { _, _ -> },
    val onWithdrawSuggestion: (MealSlot, Suggestion) -> Unit = { _, _ -> },
    val onDecideSuggestions: () -> Unit = {},
    val onShowSuggestions: () -> Unit = {},
    val onReactToSuggestion: (Suggestion, String) -> Unit = { _, _ -> },
    val onMoreSuggestionEmoji: (Suggestion) -> Unit = {},
    val onShowSuggestionReactions: (Suggestion, String?) -> Unit = { _, _ -> },
    val onUndo: () -> Unit = {},
    // Null when pull-to-refresh is not offered.
    val onRefresh: (() -> Unit)? = null,
    val onRetry: () -> Unit = {},
    val onNoticeAction: () -> Unit = {},
    val onDismissNotice: () -> Unit = {}
)
