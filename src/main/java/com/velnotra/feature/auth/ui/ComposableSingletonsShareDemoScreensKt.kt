/*
 * Three composable values, each rendering ShareIcon with a different icon from VelnoTraIcons:
 * message, copy and dotsHorizontal. Each is built once and reused, so callers share one instance
 * per icon.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.icon.VelnoTraIcons

internal object `ComposableSingletons$ShareDemoScreensKt` {

    internal val `lambda$408695049` =
        @Composable
        { ShareIcon(icon = VelnoTraIcons.message) }

    internal val `lambda$48235338` =
        @Composable
        { ShareIcon(icon = VelnoTraIcons.copy) }

    internal val `lambda$-312224373` =
        @Composable
        { ShareIcon(icon = VelnoTraIcons.dotsHorizontal) }
}
