package com.velnotra.feature.recipes.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** On release: settle open/closed by position ([openPx]) or fling [velocity] direction. */
private suspend fun settleOffset(
    offset: Animatable<Float, AnimationVector1D>,
    openPx: Float,
    velocity: Float,
) {
    // Opens when past half of openPx or flung left faster than 900; e.g. openPx 200 opens below
    // -100.
    val open = offset.value < -openPx / 2f || velocity < -900f
    val target = if (open) -openPx else 0f
    offset.animateTo(target, spring(dampingRatio = 0.85f, stiffness = 400f))
}
