/*
 * Adapts the edit view model's photoChosen into a function value, passing the photo and string
 * through unchanged.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.model.meal.ScanPhoto

private class PhotoChosenReference(
    private val receiver: RecipeEditViewModel,
) : (ScanPhoto, String) -> Unit {
    override fun invoke(p1: ScanPhoto, p2: String): Unit = receiver.photoChosen(p1, p2)
}
