/*
 * Corner radius tokens in dp, with defaults shrinking from panel at 28 to spine at 2.
 */
package com.velnotra.designsystem.token

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class VelnoTraRadius(
    val panel: Dp = 28.dp, val card: Dp = 26.dp, val block: Dp = 22.dp,
    val row: Dp = 16.dp, val field: Dp = 14.dp,
    val spine: Dp = 2.dp,
)
