/*
 * Handles the recipe editor's exit events: Closed only goes back, while Saved goes back and then
 * opens the detail screen of the saved recipe, using its name and id.
 */
package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.live.WriteRecipeEvent
import kotlinx.coroutines.flow.FlowCollector

internal class WriteRecipeEventCollector(
    private val back: () -> Unit,
    private val navController: NavController,
) : FlowCollector<WriteRecipeEvent> {
    override suspend fun emit(value: WriteRecipeEvent) {
        when (value) {
            WriteRecipeEvent.Closed -> back()
            is WriteRecipeEvent.Saved -> {
                // back() runs before navigate, so the detail route is pushed after leaving the
                // editor rather than while it is still the current screen.
                back()
                navController.navigate(RecipeDetailRoute(value.recipe.name, value.recipe.id))
            }
        }
    }
}
