/*
 * Exposes the view model's delete call as a no-argument function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelDeleteAction(
    private val viewModel: RecipeEditViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.delete()
    }
}
