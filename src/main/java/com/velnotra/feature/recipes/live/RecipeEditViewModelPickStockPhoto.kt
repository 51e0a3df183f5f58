/*
 * Passes a chosen PhotoTile straight to the view model's pickStockPhoto, packaged as a
 * one-argument function value.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.PhotoTile

internal class RecipeEditViewModelPickStockPhoto(
    private val viewModel: RecipeEditViewModel,
) : (PhotoTile) -> Unit {

    override fun invoke(photo: PhotoTile) {
        viewModel.pickStockPhoto(photo)
    }
}
