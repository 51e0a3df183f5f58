/*
 * Wraps an untyped receiver as a callback that forwards chosen scan photos to
 * RecipeEditViewModel.photosChosen, casting it on every call.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.model.meal.ScanPhoto

internal class RecipeEditPhotosChosenFunction(private val receiver: Any?) : Function1<List<ScanPhoto>, Unit> {
    override fun invoke(photos: List<ScanPhoto>) {
        (receiver as RecipeEditViewModel).photosChosen(photos)
    }
}
