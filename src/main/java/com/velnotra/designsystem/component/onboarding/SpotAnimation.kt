package com.velnotra.designsystem.component.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Eases the cutout between spotlight targets, with one [Animatable] per
 * edge. The first target snaps in instantly instead of sliding out of the
 * top-left corner, and a null target hides the cutout.
 */
internal class SpotAnimation {
    val left = Animatable(0f)
    val top = Animatable(0f)
    val right = Animatable(0f)
    val bottom = Animatable(0f)
    private var shown by mutableStateOf(false)

    fun rect(): Rect? = if (!shown) null else Rect(left.value, top.value, right.value, bottom.value)

    /** @param animate true to glide from the current rect. */
    suspend fun moveTo(target: Rect?, animate: Boolean) {
        if (target == null) {
            // Edges keep their old values, so the next target snaps because shown is false.
            shown = false
            return
        }
        // A hidden cutout has stale edges, so it snaps rather than glides; this keeps the first
        // target from sliding in from the previous or zero rect.
        if (!shown || !animate) {
            left.snapTo(target.left)
            top.snapTo(target.top)
            right.snapTo(target.right)
            bottom.snapTo(target.bottom)
            shown = true
            return
        }
        val spec = tween<Float>(420, easing = FastOutSlowInEasing)
        // coroutineScope waits for all four edge animations, so moveTo returns only after the
        // glide finishes; the shared spec keeps the edges in step.
        coroutineScope {
            launch { left.animateTo(target.left, spec) }
            launch { top.animateTo(target.top, spec) }
            launch { right.animateTo(target.right, spec) }
            launch { bottom.animateTo(target.bottom, spec) }
        }
    }
}
