/*
 * Acts on each edit event: Closed puts the cook aside, Deleted goes back, and Saved ends the cook
 * session, records the recipe id and clears the cook screens before onRecipes.
 */
package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.cooksnap.CookSessions
import com.velnotra.feature.recipes.live.RecipeFormEvent
import com.velnotra.feature.recipes.ui.RecipeArrival
import kotlinx.coroutines.flow.FlowCollector

internal class CookEffectCollector(
    private val putAside: () -> Unit,
    private val back: () -> Unit,
    private val navController: NavController,
    private val onRecipes: () -> Unit,
) : FlowCollector<RecipeFormEvent> {
    override suspend fun emit(value: RecipeFormEvent) {
        when (value) {
            RecipeFormEvent.Closed -> putAside()
            RecipeFormEvent.Deleted -> back()
            is RecipeFormEvent.Saved -> {
                CookSessions.discard()
                // Set before navigating so the recipes screen finds the id when it appears.
                RecipeArrival.key = value.recipe.id
                // Pop both cook screens, recipe then arrange, and the write-way sheet that started
                // them, before onRecipes, so none stays on the back stack.
                navController.popBackStack(CookRecipeRoute::class, inclusive = true)
                // With inclusive = true each pop removes the named route too, and a route absent
                // from the back stack leaves that pop a no-op.
                navController.popBackStack(CookArrangeRoute::class, inclusive = true)
                navController.popBackStack(WriteRecipeRoute::class, inclusive = true)
                onRecipes()
            }
        }
    }
}
