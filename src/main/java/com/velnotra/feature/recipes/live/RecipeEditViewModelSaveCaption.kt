/*
 * Exposes the view model's saveCaption call as a no-argument function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelSaveCaption(
    private val viewModel: RecipeEditViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.saveCaption()
    }
}
