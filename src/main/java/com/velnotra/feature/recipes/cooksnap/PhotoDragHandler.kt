/*
 * Lets one photo's slot be dragged horizontally. A drag begins only when shrink is above 0.95 and
 * closing is false. It then records this photo in the shared dragging and moved states and starts
 * finger at the slot's value. Each move adds the x delta to finger and calls follow, while end or
 * cancel snaps the slot to finger and clears dragging.
 */
package com.velnotra.feature.recipes.cooksnap

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PhotoDragHandler(
    private val shrink: Animatable<Float, AnimationVector1D>,
    private val photoPath: String,
    private val slot: Animatable<Float, AnimationVector1D>,
    private val haptic: HapticFeedback,
    private val closing: MutableState<Boolean>,
    private val dragging: MutableState<String?>,
    private val moved: MutableState<String?>,
    private val finger: MutableFloatState,
    private val scope: CoroutineScope,
    private val follow: () -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() = detectDragGestures(
        onDragStart = {
            if (shrink.value > 0.95f && !closing.value) {
                dragging.value = photoPath
                moved.value = photoPath
                // Starting from the slot's current value keeps the photo from jumping when the
                // drag begins.
                finger.floatValue = slot.value
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            }
        },
        onDragEnd = {
            if (dragging.value == photoPath) {
                scope.launch {
                    // The slot is snapped before dragging is cleared, so it already sits at finger
                    // when released.
                    slot.snapTo(finger.floatValue)
                    dragging.value = null
                }
            }
        },
        onDragCancel = {
            if (dragging.value == photoPath) {
                scope.launch {
                    slot.snapTo(finger.floatValue)
                    dragging.value = null
                }
            }
        },
        onDrag = { change, amount ->
            if (dragging.value == photoPath) {
                // Marks the pointer change as consumed, so other pointer handlers can see that
                // this drag used it.
                change.consume()
                // Only horizontal movement counts: a finger at 120 plus a delta of -15 gives 105.
                finger.floatValue += amount.x
                follow()
            }
        },
    )
}
