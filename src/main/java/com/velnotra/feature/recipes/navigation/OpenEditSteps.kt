/*
 * Converts the view model's edit seed into CookStep items, keeping each photo and text in order,
 * and hands them with the titles to EditSteps.
 */
package com.velnotra.feature.recipes.navigation

import android.content.Context
import com.velnotra.feature.recipes.cooksnap.CookStep
import com.velnotra.feature.recipes.cooksnap.EditSteps
import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.feature.recipes.ui.RecipeEditUiState

// Opens the step editor seeded from the view model's photo steps.
internal fun openEditSteps(form: RecipeEditUiState?, vm: RecipeEditViewModel, context: Context) {
    // Nothing opens while no form state exists or editSeed returns null.
    form ?: return
    val (seed, titles) = vm.editSeed() ?: return
    EditSteps.open(context, seed.map { step ->
        CookStep(step.photo, step.text)
    }, titles)
}
