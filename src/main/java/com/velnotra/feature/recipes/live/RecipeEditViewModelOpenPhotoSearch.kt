/*
 * Exposes the view model's openPhotoSearch call as a no-argument function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelOpenPhotoSearch(
    private val viewModel: RecipeEditViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.openPhotoSearch()
    }
}
