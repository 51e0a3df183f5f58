package com.velnotra.designsystem.token

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Standard icon sizes plus the stroke widths for normal and active icons.
 */
data class VelnoTraIconSizes(
    val nav: Dp = 20.dp,
    val header: Dp = 20.dp,
    val row: Dp = 18.dp,
    val button: Dp = 17.dp,
    val inline: Dp = 14.dp,
    val tiny: Dp = 12.dp,
    val stroke: Float = 1.8f,
    val strokeActive: Float = 2.0f,
)
