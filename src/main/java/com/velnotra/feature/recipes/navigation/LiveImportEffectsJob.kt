/*
 * Maps each form event from the edit view model's effects to a navigation step. A save opens the
 * saved recipe by id and name, a delete or a phone queue returns to the library, and a cancel goes
 * up one level.
 */
package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.feature.recipes.live.RecipeFormEvent

/** Forwards a live import's one-off effects to navigation. */
@Suppress("ParameterWrapping")
private suspend fun LiveImportEffectsJob(
    vm: RecipeEditViewModel,
    navController: NavController,
    openSaved: (String, String) -> Unit,
    toLibrary: () -> Unit,
) {
    // The collect call suspends for as long as the calling coroutine lives.
    vm.effects.collect { event ->
        when (event) {
            is RecipeFormEvent.Saved -> openSaved(event.id, event.name)
            is RecipeFormEvent.Deleted -> toLibrary()
            is RecipeFormEvent.QueuedForPhone -> { toLibrary() }
            RecipeFormEvent.Cancelled -> navController.navigateUp()
        }
    }
}
