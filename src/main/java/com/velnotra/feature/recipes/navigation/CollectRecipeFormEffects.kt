/*
 * Forwards each effect the edit view model emits to a RecipeFormEffectCollector; the call suspends
 * until collection ends or is cancelled.
 */
package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.live.RecipeEditViewModel

internal suspend fun collectRecipeFormEffects(
    viewModel: RecipeEditViewModel,
    back: () -> Unit,
    id: String?,
    navController: NavController,
) {
    viewModel.effects.collect(RecipeFormEffectCollector(back, id, navController))
}
