/*
 * Five separate composable values that each render only HeaderLogo. They differ only in name, so
 * any one produces the same output as the others.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$EmailAuthScreensKt` {

    internal val `lambda$-1088543475` =
        @Composable
        { HeaderLogo() }

    internal val `lambda$-1013467388` =
        @Composable
        { HeaderLogo() }

    internal val `lambda$-47904571` =
        @Composable
        { HeaderLogo() }

    internal val `lambda$917658246` =
        @Composable
        { HeaderLogo() }

    internal val `lambda$1883221063` =
        @Composable
        { HeaderLogo() }
}
