/*
 * Wraps the view model's close call as a plain no-argument function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelClose(
    private val viewModel: RecipeEditViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.close()
    }
}
