/*
 * Shrinks the value to zero on a spring, then reports the close.
 */
package com.velnotra.feature.recipes.cooksnap

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

private suspend fun animateShrinkAndClose(
    shrink: Animatable<Float, AnimationVector1D>,
    onClosed: () -> Unit,
) {
    shrink.animateTo(0f, spring(0.9f, Spring.StiffnessMediumLow))
    // Skipped if the animation is cancelled, because animateTo then throws.
    onClosed()
}
