/*
 * Turns cook-mode view-model effects into navigation callbacks: CollectCookEffects routes
 * RecipeEditViewModel effects through a CookEffectCollector, and collectCookEffects handles
 * CookingViewModel events itself. Each one suspends until its effect flow ends or its coroutine is
 * cancelled.
 */
package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.live.RecipeEditViewModel
import kotlinx.coroutines.CoroutineScope
import com.velnotra.feature.recipes.live.CookEvent
import com.velnotra.feature.recipes.live.CookingViewModel

/* Saved → leave cook mode entirely and arrive at the new cookbook card. */
internal class CollectCookEffects(
    private val vm: RecipeEditViewModel,
    private val putAside: () -> Unit,
    private val back: () -> Unit,
    private val navController: NavController,
    private val onRecipes: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.effects.collect(CookEffectCollector(putAside, back, navController, onRecipes))
    }
}

internal suspend fun collectCookEffects(vm: CookingViewModel, back: () -> Unit) {
    vm.effects.collect { e ->
        when (e) {
            // Leave and Finished both end in back(), so finishing has no separate destination
            // here.
            CookEvent.Leave -> back()
            is CookEvent.Finished -> back()
        }
    }
}
