package com.velnotra.designsystem.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * WCAG relative-luminance contrast ratio between two colors, in `[1f, 21f]`. The argument order
 * doesn't matter — the ratio is symmetric.
 */
public fun contrastRatio(foreground: Color, background: Color): Float {
    val f = foreground.luminance()
    val b = background.luminance()
    val (lighter, darker) = if (f > b) f to b else b to f
    // The 0.05 terms keep the divisor above zero. White on black gives 1.05 / 0.05 = 21.
    return (lighter + 0.05f) / (darker + 0.05f)
}
