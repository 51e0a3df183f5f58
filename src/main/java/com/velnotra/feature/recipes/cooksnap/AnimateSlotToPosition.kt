/*
 * Moves a slot to its resting offset pad + i * step without bounce, unless the slot is currently
 * held.
 */
package com.velnotra.feature.recipes.cooksnap

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

private suspend fun animateSlotToPosition(
    held: Boolean,
    slot: Animatable<Float, AnimationVector1D>,
    pad: Float,
    i: Int,
    step: Float,
) {
    if (!held) {
        // Example: pad 8, step 100 and i 2 give a target of 208.
        slot.animateTo(pad + i * step, spring(Spring.DampingRatioNoBouncy, Spring.StiffnessMediumLow))
    }
}
