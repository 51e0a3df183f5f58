/*
 * Adapts the edit view model's photoProblem into a two-string function value, forwarding both in
 * order.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel

private class PhotoProblemReference(
    private val receiver: RecipeEditViewModel,
) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String): Unit = receiver.photoProblem(p1, p2)
}
