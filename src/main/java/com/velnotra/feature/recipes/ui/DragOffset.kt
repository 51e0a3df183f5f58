package com.velnotra.feature.recipes.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Drag [offset] by [d], clamped between closed and slightly past fully open. */
private suspend fun dragOffset(
    offset: Animatable<Float, AnimationVector1D>,
    d: Float,
    openPx: Float,
) {
    // Example: openPx 100 allows -115 to 0; dragging right past zero stays 0.
    offset.snapTo((offset.value + d).coerceIn(-openPx * 1.15f, 0f))
}
