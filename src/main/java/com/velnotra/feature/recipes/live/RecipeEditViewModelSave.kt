/*
 * Exposes the view model's save call as a no-argument function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelSave(
    private val viewModel: RecipeEditViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.save()
    }
}
