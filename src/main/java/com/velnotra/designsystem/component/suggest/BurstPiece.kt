/*
 * Immutable position, timing, sway and scale values for one burst element; unlike BurstPerson, its
 * face is nullable.
 */
package com.velnotra.designsystem.component.suggest

import androidx.compose.ui.unit.Dp

internal data class BurstPiece(
    val face: SuggestionFace?,
    val emoji: String,
    val x: Dp,
    val delayMs: Int,
    /** Per-piece travel time. */
    val riseMs: Int,
    val height: Dp,
    val swayX: Dp,
    val swayDeg: Float,
    val swayMs: Int,
    val scale: Float,
)
