/*
 * Forwards a photo id to the view model's openCaption as a function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelOpenCaption(
    private val viewModel: RecipeEditViewModel,
) : (String) -> Unit {

    override fun invoke(photoId: String) {
        viewModel.openCaption(photoId)
    }
}
