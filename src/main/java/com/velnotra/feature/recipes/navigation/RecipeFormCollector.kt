package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.live.RecipeFormEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Routes the form's one-shot events into the graph.
 *
 * - [RecipeFormEvent.Closed] pops the form.
 * - [RecipeFormEvent.Saved] opens the stored recipe with its id and its name.
 * - [RecipeFormEvent.Deleted] lands on the library.
 */
internal class RecipeFormCollector(
  private val navController: NavController,
  private val openSaved: (String, String?) -> Unit,
  private val toLibrary: () -> Unit,
) : FlowCollector<RecipeFormEvent> {
  /**
   * Each event is handled as it arrives, in emit order.
   */
  override suspend fun emit(event: RecipeFormEvent) {
    // openSaved takes a nullable name, unlike the import callback.
    when (event) {
      // Only the top entry is popped. The Boolean result is ignored.
      RecipeFormEvent.Closed -> navController.popBackStack()
      is RecipeFormEvent.Saved -> openSaved(event.recipe.id, event.recipe.name)
      RecipeFormEvent.Deleted -> toLibrary()
    }
  }
}
