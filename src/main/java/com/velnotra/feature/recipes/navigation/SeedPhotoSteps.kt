package com.velnotra.feature.recipes.navigation

import androidx.compose.runtime.State
import com.velnotra.feature.recipes.cooksnap.CookStep
import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.feature.recipes.ui.PhotoStep

// Pushes the steps being edited back into the form as photo steps.
internal fun seedPhotoSteps(editing: State<List<CookStep>?>, model: RecipeEditViewModel) {
    // A null value means there is no edit result, so the form is left as it is.
    val steps = editing.value ?: return
    // The edited steps replace the form's photo steps in the same order.
    model.photoSteps(steps.map { PhotoStep(it.photo, it.text) })
}
