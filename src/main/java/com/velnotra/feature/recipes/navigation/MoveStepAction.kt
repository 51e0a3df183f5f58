/*
 * Wraps WriteRecipeViewModel.moveStep as a callback taking an Int, passing the given index
 * straight through.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class MoveStepAction(private val viewModel: WriteRecipeViewModel) : (Int) -> Unit {
    override fun invoke(index: Int) = viewModel.moveStep(index)
}
