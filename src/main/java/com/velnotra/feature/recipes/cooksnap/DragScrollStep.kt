package com.velnotra.feature.recipes.cooksnap

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceIn

/** Autoscroll del drag: en cada frame, si el dedo está cerca de un
 *  borde, desplaza la tira hacia ese borde y compensa la posición del
 *  dedo para que el elemento arrastrado siga bajo este. */
private suspend fun dragScrollStep(
    toPx: (Dp) -> Float,
    smallW: Float,
    areaW: Float,
    maxScroll: Float,
    follow: () -> Unit,
    dragging: MutableState<String?>,
    finger: MutableFloatState,
    scroll: MutableFloatState,
) {
    // The loop never ends on its own, so the caller has to cancel it.
    if (dragging.value == null) return
    val edge = toPx(56.dp)
    withFrameNanos { }
    while (true) {
        // This is the finger's position inside the visible area, in pixels.
        val vx = finger.floatValue - scroll.floatValue
        val step = when {
            vx < edge -> -toPx(6.dp)
            // The right edge is tested against the far side of the dragged item.
            vx + smallW > areaW - edge -> toPx(6.dp)
            else -> 0f
        }
        // If 6.dp is 18 px and scroll is 10, the target clamps to 0, so everything moves 10 px.
        val target = (scroll.floatValue + step).coerceIn(0f, maxScroll)
        if (target != scroll.floatValue) {
            // Moving the finger by the same applied amount keeps the dragged item under it.
            finger.floatValue += target - scroll.floatValue
            scroll.floatValue = target
            follow()
        }
        withFrameNanos { }
    }
}
