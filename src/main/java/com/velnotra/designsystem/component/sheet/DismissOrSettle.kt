package com.velnotra.designsystem.component.sheet

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

// At the end of a drag: dismiss if pulled past `closeAt` or flung faster than
// 1800, then settle the pull offset back to 0.
internal suspend fun dismissOrSettle(
    pulled: Animatable<Float, AnimationVector1D>,
    closeAt: Float,
    velocity: Float,
    onDismissRequest: () -> Unit,
) {
    // Comparisons are strict: a pull of exactly closeAt or velocity of exactly 1800 settles
    // without dismissing; either alone suffices.
    if (pulled.value > closeAt || velocity > 1800f) {
        onDismissRequest()
    }
    // Settle back to the open resting position.
    pulled.animateTo(0f, tween(220))
}
