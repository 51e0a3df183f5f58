package com.velnotra.feature.stories.ui.tips

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spotlights the on-screen element named [target] between [from] and [to],
 * with [pad] around it and corners of [radius].
 */
data class Spot(
    val from: Float,
    val to: Float,
    val target: String,
    val pad: Dp = 6.dp,
    val radius: Dp = 18.dp,
)
