/*
 * Exposes the view model's removePhoto call as a no-argument function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelRemovePhoto(
    private val viewModel: RecipeEditViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.removePhoto()
    }
}
