/*
 * Holds a petal's colours and motion values; alpha defaults to 1, sway and stretch to 0.
 */
package com.velnotra.designsystem.component.flame

import androidx.compose.ui.graphics.Color

internal class Petal(
    val d: String,
    val colors: List<Color>,
    val alpha: Float = 1f,
    val sway: Float = 0f,
    val stretch: Float = 0f,
    val period: Float,
    val phase: Float,
)
