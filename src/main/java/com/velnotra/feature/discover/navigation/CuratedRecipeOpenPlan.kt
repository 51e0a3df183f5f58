/*
 * Wraps CuratedRecipeViewModel.openPlan in a () -> Unit that calls it once on each invocation.
 */
package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.live.CuratedRecipeViewModel

private class CuratedRecipeOpenPlan(
    private val viewModel: CuratedRecipeViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openPlan()
    }
}
