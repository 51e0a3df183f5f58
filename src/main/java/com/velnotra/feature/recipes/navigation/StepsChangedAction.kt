/*
 * Wraps WriteRecipeViewModel.stepsChanged as a callback taking a String, handing each text value
 * through unchanged.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class StepsChangedAction(private val viewModel: WriteRecipeViewModel) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.stepsChanged(text)
}
