package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Composable

/** 샘플 상태를 바꿔 그린 [kitchenTastesFirst]·[kitchenTastesSecond]입니다. */
object ComposableSingletonsKitchenTastesScreen {
    /**
     * The sample tastes with filterNutrition switched on; every other field is unchanged.
     */
    @JvmField
    internal val kitchenTastesFirst: @Composable () -> Unit = {
        KitchenTastesScreen(
            value = ProfileSamples.tastes.copy(
                filterNutrition = true,
            ),
        )
    }

    /**
     * The same sample with only filterBudget switched off.
     */
    @JvmField
    internal val kitchenTastesSecond: @Composable () -> Unit = {
        KitchenTastesScreen(
            value = ProfileSamples.tastes.copy(
                filterBudget = false,
            ),
        )
    }
}
