/*
 * Forwards a photo id to the view model's makeCover as a function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelMakeCover(
    private val viewModel: RecipeEditViewModel,
) : (String) -> Unit {

    override fun invoke(photoId: String) {
        viewModel.makeCover(photoId)
    }
}
