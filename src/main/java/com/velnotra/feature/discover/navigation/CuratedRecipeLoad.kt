/*
 * Gives CuratedRecipeViewModel.load the shape of a () -> Unit callback, calling it on every
 * invoke.
 */
package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.live.CuratedRecipeViewModel

private class CuratedRecipeLoad(
    private val viewModel: CuratedRecipeViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
