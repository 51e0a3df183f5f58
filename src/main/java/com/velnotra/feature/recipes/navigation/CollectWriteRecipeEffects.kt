package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.live.WriteRecipeViewModel

/** Hands the view-model's one-off effects to the navigator. */
internal suspend fun collectWriteRecipeEffects(vm: WriteRecipeViewModel, back: () -> Unit, navController: NavController) {
    // Suspends until the effects flow ends or this coroutine is cancelled.
    vm.effects.collect(WriteRecipeEventCollector(back, navController))
}
