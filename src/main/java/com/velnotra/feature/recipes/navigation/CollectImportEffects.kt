/*
 * Collects the import's effect flow and maps each event to navigation, either returning to recipes
 * with a keyed value, opening a saved meal, pushing the draft route, or leaving for the library.
 */
package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.live.ImportEvent
import com.velnotra.feature.recipes.live.ImportViewModel

/**
 * Collects the import's one-shot effects and turns each one into navigation.
 */
internal suspend fun collectImportEffects(
  vm: ImportViewModel,
  toLibrary: () -> Unit,
  openSaved: (String, String) -> Unit,
  navController: NavController,
) {
  // The collect call suspends until the flow completes or the calling coroutine is cancelled.
  vm.effects.collect { event ->
    when (event) {
      is ImportEvent.Started -> navController.backToRecipes("velnotra.importStarted" to event.importId)
      is ImportEvent.OpenRecipe -> openSaved(event.mealId, event.name)
      is ImportEvent.Recover -> navController.backToRecipes("velnotra.importRecover" to event.way.name)
      is ImportEvent.Edit -> navController.navigate(ImportDraftRoute(event.importId))
      // Both events take the same exit.
      ImportEvent.Close, ImportEvent.PickAnother -> toLibrary()
    }
  }
}
