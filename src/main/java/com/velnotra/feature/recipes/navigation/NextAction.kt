/*
 * Wraps WriteRecipeViewModel.next as a no-argument callback that forwards each invocation.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class NextAction(private val viewModel: WriteRecipeViewModel) : () -> Unit {
    override fun invoke() = viewModel.next()
}
