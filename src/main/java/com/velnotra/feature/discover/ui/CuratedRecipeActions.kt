package com.velnotra.feature.discover.ui

import com.velnotra.feature.recipes.ui.PlanPick

/**
 * Each callback defaults to a no-op, so callers pass only the ones they handle.
 */
data class CuratedRecipeActions(
    /** "Add to meal plan". */
    val onAddToPlan: () -> Unit = {},
    val onPlanPicked: (List<PlanPick>) -> Unit = {},
    val onClosePlan: () -> Unit = {},
    /** Share action; null disables it. */
    val onShare: (() -> Unit)? = null,
    val onMessageShown: () -> Unit = {},
)
