package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.cooksnap.EditSteps
import com.velnotra.feature.recipes.live.RecipeFormEvent
import kotlinx.coroutines.flow.FlowCollector

// Every form event closes the step editor and leaves the form. Saving a new recipe (no id)
// then opens its detail screen.
internal class RecipeFormEffectCollector(
    private val back: () -> Unit,
    private val id: String?,
    private val navController: NavController,
) : FlowCollector<RecipeFormEvent> {
    override suspend fun emit(event: RecipeFormEvent) {
        when (event) {
            is RecipeFormEvent.Saved -> {
                // The step editor is closed before leaving the form, on every event.
                EditSteps.close()
                back()
                // Only a new recipe (null id) opens detail, and only after back() has run; an
                // edited recipe just returns.
                if (id == null) navController.navigate(RecipeDetailRoute(event.recipe.name, event.recipe.id))
            }
            RecipeFormEvent.Closed, RecipeFormEvent.Deleted -> {
                EditSteps.close()
                back()
            }
        }
    }
}
