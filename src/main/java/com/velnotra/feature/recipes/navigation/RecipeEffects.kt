/*
 * Collects a recipe detail view model's effects flow with a RecipeEventCollector, turning events
 * into navigation, toasts and sharing; the call suspends while collection runs. share may be null,
 * and then share requests fall back to the shareComingSoon message.
 */
package com.velnotra.feature.recipes.navigation

import android.content.res.Resources
import androidx.navigation.NavController
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.feature.recipes.live.RecipeDetailViewModel
import com.velnotra.feature.recipes.live.ShareRecipeViewModel

/**
 * The suppression only silences the parameter-count lint rule; every parameter is forwarded to the
 * collector.
 */
@Suppress("LongParameterList")
internal suspend fun collectRecipeEffects(
    vm: RecipeDetailViewModel,
    back: () -> Unit,
    navController: NavController,
    live: LiveRecipes,
    toasts: ToastHostState,
    share: ShareRecipeViewModel?,
    shareComingSoon: String,
    resourcesDelegate: androidx.compose.runtime.State<Resources>,
) {
    vm.effects.collect(
        RecipeEventCollector(
            back = back,
            navController = navController,
            live = live,
            toasts = toasts,
            vm = vm,
            share = share,
            shareComingSoon = shareComingSoon,
            resourcesDelegate = resourcesDelegate,
        ),
    )
}
