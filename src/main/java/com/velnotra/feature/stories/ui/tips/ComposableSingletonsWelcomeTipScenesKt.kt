/*
 * Holds scene lambdas that take a float provider t; the home scene ignores it, while the other
 * three pass it to OpenTabScene, each with a different MainTab.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.component.shell.MainTab

@Suppress("ComposableLambdaInline", "unused")
object `ComposableSingletons$WelcomeTipScenesKt` {
    /**
     * The underscore discards the provider, so WelcomeHomeScene gets no input from it.
     */
    internal val `lambda$_100643912`: @Composable (() -> Float) -> Unit = { _ ->
        WelcomeHomeScene()
    }

    internal val `lambda$1397349019`: @Composable (() -> Float) -> Unit = { t ->
        OpenTabScene(t, MainTab.Grocery)
    }

    internal val `lambda$_1614066470`: @Composable (() -> Float) -> Unit = { t ->
        OpenTabScene(t, MainTab.Recipes)
    }

    internal val `lambda$_415331205`: @Composable (() -> Float) -> Unit = { t ->
        OpenTabScene(t, MainTab.Plan)
    }
}
