/*
 * Holds two parameterless composable lambdas as object fields, so each exists once and every
 * caller shares that same instance.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.runtime.Composable

@Suppress("ComposableLambdaInline", "unused")
object `ComposableSingletons$TipKitKt` {
    // Intentionally renders nothing.
    internal val `lambda$_453832145`: @Composable () -> Unit = {}

    internal val `lambda$_1825158898`: @Composable () -> Unit = {
        MyPhoto()
    }
}
