/*
 * Holds three top-level composable lambdas, each drawing a white design-system icon with a null
 * content description; as vals, each is one instance that callers share.
 */
package com.velnotra.feature.recipes.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons

internal val scanCloseIcon: @Composable () -> Unit = @Composable {
    VelnoTraIcon(
        icon = VelnoTraIcons.close,
        contentDescription = null,
        tint = Color.White,
    )
}

internal val scanImageIcon: @Composable () -> Unit = @Composable {
    VelnoTraIcon(
        icon = VelnoTraIcons.image,
        contentDescription = null,
        tint = Color.White,
    )
}

/**
 * Draws the same close icon as scanCloseIcon, but it is a separate value, so changing one leaves
 * the other alone.
 */
internal val scanDismissIcon: @Composable () -> Unit = @Composable {
    VelnoTraIcon(
        icon = VelnoTraIcons.close,
        contentDescription = null,
        tint = Color.White,
    )
}
