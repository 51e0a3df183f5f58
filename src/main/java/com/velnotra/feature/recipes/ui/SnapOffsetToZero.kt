package com.velnotra.feature.recipes.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Snap [offset] back to the resting position (no animation). */
private suspend fun snapOffsetToZero(offset: Animatable<Float, AnimationVector1D>) {
    // Jumps straight to rest and cancels any animation already running on offset.
    offset.snapTo(0f)
}
