package com.velnotra.feature.recipes.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Animate [offset] back to the resting position. */
private suspend fun animateOffsetToZero(offset: Animatable<Float, AnimationVector1D>) {
    // Uses the default spring, unlike settleOffset; cancels any animation already running.
    offset.animateTo(0f)
}
