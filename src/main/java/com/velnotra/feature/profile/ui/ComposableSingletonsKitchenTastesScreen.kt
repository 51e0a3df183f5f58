package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Composable

/** 샘플 상태를 바꿔 그린 [kitchenTastesFirst]·[kitchenTastesSecond]입니다. */
object ComposableSingletonsKitchenTastesScreen {
    /**
     * The sample tastes with changed switched on; every other field is unchanged.
     */
    @JvmField
    internal val kitchenTastesFirst: @Composable () -> Unit = {
        KitchenTastesScreen(
            state = ProfileSamples.tastes.copy(
                changed = true,
            ),
        )
    }

    /**
     * The same sample with only isAdmin switched off.
     */
    @JvmField
    internal val kitchenTastesSecond: @Composable () -> Unit = {
        KitchenTastesScreen(
            state = ProfileSamples.tastes.copy(
                isAdmin = false,
            ),
        )
    }
}
