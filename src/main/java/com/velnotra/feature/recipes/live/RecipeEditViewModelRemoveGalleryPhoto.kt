/*
 * Forwards a gallery photo id to the view model's removeGalleryPhoto as a function value.
 */
package com.velnotra.feature.recipes.live

internal class RecipeEditViewModelRemoveGalleryPhoto(
    private val viewModel: RecipeEditViewModel,
) : (String) -> Unit {

    override fun invoke(photoId: String) {
        viewModel.removeGalleryPhoto(photoId)
    }
}
