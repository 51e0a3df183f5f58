/*
 * Exposes the view model's saveEditor call as a no-argument function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelSaveEditor(
    private val viewModel: RecipeEditViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.saveEditor()
    }
}
