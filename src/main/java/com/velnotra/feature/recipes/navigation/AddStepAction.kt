/*
 * Wraps WriteRecipeViewModel.addStep as a no-argument callback that forwards each invocation.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class AddStepAction(private val viewModel: WriteRecipeViewModel) : () -> Unit {
    override fun invoke() = viewModel.addStep()
}
