/*
 * Collects the received-recipe view model's effects flow with a ReceivedEventCollector built from
 * the given callbacks, so each emitted event becomes one UI action.
 */
package com.velnotra.feature.recipes.navigation

import android.content.res.Resources
import androidx.navigation.NavController
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.feature.recipes.live.ReceivedRecipeViewModel

internal suspend fun collectReceivedEffects(
    vm: ReceivedRecipeViewModel,
    back: () -> Unit,
    toasts: ToastHostState,
    navController: NavController,
    resourcesDelegate: androidx.compose.runtime.State<Resources>,
) {
    // collect suspends until the flow ends or the calling coroutine is cancelled, so the caller's
    // scope decides when events stop being handled.
    vm.effects.collect(
        ReceivedEventCollector(
            back = back,
            toasts = toasts,
            navController = navController,
            resourcesDelegate = resourcesDelegate,
        ),
    )
}
