/*
 * Bundles the week plan's callbacks into one value, with each defaulting to a no-op so callers
 * pass only the ones they handle.
 */
package com.velnotra.feature.plan.day

import com.velnotra.model.MealSlot

data class WeekPlanActions(
    val onShowDay: () -> Unit = {},
    val onPreviousWeek: () -> Unit = {},
    val onNextWeek: () -> Unit = {},
    val onToday: () -> Unit = {},
    val onOpenDay: (Int) -> Unit = {},
    val onAddDish: (Int, MealSlot) -> Unit = { _, _ -> },
    val onSuggestAPlan: () -> Unit = {},
    val onTogglePastDay: (Int) -> Unit = {},
    val onShowSuggestions: () -> Unit = {},
    val onRefresh: (() -> Unit)? = null,
    val onRetry: () -> Unit = {},
    val onDismissNotice: () -> Unit = {},
)
