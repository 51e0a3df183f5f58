/*
 * Wraps WriteRecipeViewModel.editIngredient as a callback taking an Int, passing that index
 * straight through unchanged.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class EditIngredientAction(private val viewModel: WriteRecipeViewModel) : (Int) -> Unit {
    override fun invoke(index: Int) = viewModel.editIngredient(index)
}
