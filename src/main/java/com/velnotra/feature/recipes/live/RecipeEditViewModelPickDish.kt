/*
 * Passes a chosen DishSuggestion straight to the view model's pickDish, packaged as a one-argument
 * function value.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.DishSuggestion

internal class RecipeEditViewModelPickDish(
    private val viewModel: RecipeEditViewModel,
) : (DishSuggestion) -> Unit {

    override fun invoke(dish: DishSuggestion) {
        viewModel.pickDish(dish)
    }
}
