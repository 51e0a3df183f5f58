/*
 * Adapts CuratedRecipeViewModel.addToPlan to the (List<PlanPick>) -> Unit callback shape.
 */
package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.live.CuratedRecipeViewModel
import com.velnotra.feature.recipes.ui.PlanPick

/** Forwards the picks to [CuratedRecipeViewModel.addToPlan]. */
private class CuratedRecipeAddToPlan(
    private val viewModel: CuratedRecipeViewModel,
) : (List<PlanPick>) -> Unit {
    override fun invoke(picks: List<PlanPick>) {
        // The list is handed on exactly as received, so an empty list still reaches addToPlan.
        viewModel.addToPlan(picks)
    }
}
