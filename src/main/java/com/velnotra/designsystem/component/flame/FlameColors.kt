/*
 * Read-only palette of nine fully opaque ARGB constants that every flame drawing shares.
 */
package com.velnotra.designsystem.component.flame

import androidx.compose.ui.graphics.Color

/** Shared tones for the Flame illustrations. */
object FlameColors {
    /**
     * This Color is separate from the Ember class in the same package.
     */
    val Ember = Color(0xFFE8563A)
    val Coral = Color(0xFFF0714A)
    val Saffron = Color(0xFFF59A45)
    val Gold = Color(0xFFF2C14E)
    val Cream = Color(0xFFFFE3A6)
    val Blue = Color(0xFF6EC3EF)
    val Night = Color(0xFF16110E)
    val Card = Color(0xFF231C18)
    val Line = Color(0xFF3A302A)
}
