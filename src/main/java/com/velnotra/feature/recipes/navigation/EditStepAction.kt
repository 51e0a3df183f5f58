/*
 * Wraps WriteRecipeViewModel.editStep as a callback taking an Int, passing the given index
 * straight through.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class EditStepAction(private val viewModel: WriteRecipeViewModel) : (Int) -> Unit {
    override fun invoke(index: Int) = viewModel.editStep(index)
}
