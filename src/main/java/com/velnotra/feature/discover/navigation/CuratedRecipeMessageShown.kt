/*
 * Adapts CuratedRecipeViewModel.messageShown into a () -> Unit, so each invoke calls messageShown
 * once.
 */
package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.live.CuratedRecipeViewModel

private class CuratedRecipeMessageShown(
    private val viewModel: CuratedRecipeViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.messageShown()
    }
}
