/*
 * Holds the default palette colors for dish discover and remove actions, plus their foreground.
 */
package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color

data class DishActionColors(
    val discover: Color = VelnoTraPalette.walnut,
    val remove: Color = VelnoTraPalette.danger,
    val onAction: Color = VelnoTraPalette.white,
)
