/*
 * Callback that casts its receiver to RecipeEditViewModel on each call and passes the string to
 * useStepPhoto.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel

internal class RecipeEditUseStepPhotoFunction(private val receiver: Any?) : Function1<String, Unit> {
    override fun invoke(value: String) {
        (receiver as RecipeEditViewModel).useStepPhoto(value)
    }
}
