package com.velnotra.designsystem.theme

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.designsystem.token.VelnoTraElevation
import com.velnotra.designsystem.token.VelnoTraIconSizes
import com.velnotra.designsystem.token.VelnoTraMotion
import com.velnotra.designsystem.token.VelnoTraRadius
import com.velnotra.designsystem.token.VelnoTraShapes
import com.velnotra.designsystem.token.VelnoTraSizes
import com.velnotra.designsystem.token.VelnoTraSpacing
import com.velnotra.designsystem.token.VelnoTraTypography

/**
 * App-wide theme entry point.
 *
 * Exposes the current design tokens (colors, typography, spacing, radius, elevation,
 * icon sizes, sizes...) provided through their composition locals.
 */
object VelnoTraTheme {

    /**
     * A getter rather than a stored value: each read resolves the nearest provider above the
     * calling composable, so a subtree that provides its own colors sees those. The read is only
     * allowed inside composition.
     */
    val colors: VelnoTraColors
        @Composable get() = LocalVelnoTraColors.current

    /**
     * The other tokens follow the same rule, and this object caches none of them.
     */
    val typography: VelnoTraTypography
        @Composable get() = LocalVelnoTraTypography.current

    val spacing: VelnoTraSpacing
        @Composable get() = LocalVelnoTraSpacing.current

    val radius: VelnoTraRadius
        @Composable get() = LocalVelnoTraRadius.current

    val shapes: VelnoTraShapes
        @Composable get() = LocalVelnoTraShapes.current

    val elevation: VelnoTraElevation
        @Composable get() = LocalVelnoTraElevation.current

    val iconSizes: VelnoTraIconSizes
        @Composable get() = LocalVelnoTraIconSizes.current

    val sizes: VelnoTraSizes
        @Composable get() = LocalVelnoTraSizes.current

    val motion: VelnoTraMotion
        @Composable get() = LocalVelnoTraMotion.current
}
