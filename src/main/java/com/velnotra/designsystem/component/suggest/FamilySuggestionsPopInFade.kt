package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/** Fades [fade] in to fully opaque over 140 ms. */
internal suspend fun animateFadeIn(fade: Animatable<Float, AnimationVector1D>) {
    // Fades from the current value, not zero; suspends until finished or cancelled.
    fade.animateTo(1f, animationSpec = tween(durationMillis = 140))
}
