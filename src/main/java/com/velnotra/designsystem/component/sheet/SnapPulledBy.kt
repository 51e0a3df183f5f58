package com.velnotra.designsystem.component.sheet

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

// Moves the sheet's pull offset by `delta`, never above its resting position.
internal suspend fun snapPulledBy(
    pulled: Animatable<Float, AnimationVector1D>,
    delta: Float,
) {
    // snapTo jumps without animation; a value of 10 with delta -25 lands at 0, not -15.
    pulled.snapTo((pulled.value + delta).coerceAtLeast(0f))
}
