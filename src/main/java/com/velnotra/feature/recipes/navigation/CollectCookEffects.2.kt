package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.CookEvent
import com.velnotra.feature.recipes.live.CookingViewModel

private suspend fun collectCookEffects(vm: CookingViewModel, back: () -> Unit) {
    // Suspends until cancelled; both Leave and Finished trigger back once per event.
    vm.effects.collect { e ->
        when (e) {
            CookEvent.Leave -> back()
            is CookEvent.Finished -> back()
        }
    }
}
