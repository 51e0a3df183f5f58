/*
 * Exposes CuratedRecipeViewModel.closePlan as a () -> Unit, making one closePlan call per
 * invocation.
 */
package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.live.CuratedRecipeViewModel

private class CuratedRecipeClosePlan(
    private val viewModel: CuratedRecipeViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.closePlan()
    }
}
