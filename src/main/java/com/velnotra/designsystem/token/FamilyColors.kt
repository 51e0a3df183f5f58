package com.velnotra.designsystem.token

import androidx.compose.ui.graphics.Color

/**
 * Family palette.
 *
 * - [blobs] : blob colors
 * - [tile] : apricot tile
 * - [bowl] : saffron-toned bowl
 * - [button] : chestnut button
 * - [onButton] : foreground for that button
 * - [glow] : soft peach glow
 */
data class FamilyColors(
    val blobs: List<Color> = listOf(VelnoTraPalette.lavender, VelnoTraPalette.butter, VelnoTraPalette.sky),
    val tile: Color = VelnoTraPalette.apricot,
    val bowl: Color = VelnoTraPalette.saffron,
    val button: Color = VelnoTraPalette.chestnut,
    val onButton: Color = VelnoTraPalette.white,
    val glow: Color = VelnoTraPalette.peach,
)
