package com.velnotra.feature.recipes.cooksnap

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Shared state for the tuck animation.
 *
 * [snapshot] holds the captured image to animate and [from] records the
 * bounds it starts from. [CookTuckOverlay] consumes both, animates the
 * image shrinking towards its target near the bottom of the screen, then
 * clears the snapshot.
 *
 * Backed by Compose snapshot state, so updates trigger recomposition
 * wherever these properties are read inside a Composable.
 */
object CookTuck {
    /**
     * Assigning a new bitmap restarts the overlay animation from zero, because its progress is
     * keyed on this instance. Null removes the overlay.
     */
    var snapshot: ImageBitmap? by mutableStateOf(null)
    /**
     * A rect with zero or negative width, including the default, makes the overlay start from its
     * full box.
     */
    var from: Rect by mutableStateOf(Rect.Zero)

    /** When non-null, replaces the default target rect the overlay
     *  animates the image into. */
    var clipBounds: Rect? by mutableStateOf(null)
}

/**
 * Renders the [CookTuck] snapshot inside the host `BoxScope`, animating
 * from its source bounds to the target rect near the bottom of the
 * screen. The image fades out at the end of the animation, after which
 * the snapshot in [CookTuck] is cleared.
 */
@Composable
fun BoxScope.CookTuckOverlay() {
    val snap = CookTuck.snapshot ?: return
    // Keyed on the bitmap, so each new snapshot gets fresh progress at 0.
    val progress = remember(snap) { Animatable(0f) }

    LaunchedEffect(snap) {
        // Wait two frames before starting the animation.
        withFrameNanos { }
        // The image is drawn at its source bounds for these frames before it moves.
        withFrameNanos { }
        progress.animateTo(
            1f,
            animationSpec = tween(
                durationMillis = 480,
                easing = FastOutSlowInEasing,
            ),
        )
        // This ends the overlay. from and clipBounds are not reset, so they carry over to the next
        // snapshot unless reassigned.
        CookTuck.snapshot = null
    }

    val density = LocalDensity.current
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val widthPx = constraints.maxWidth.toFloat()
        val heightPx = constraints.maxHeight.toFloat()
        // Only width is checked. A zero-height rect still counts as a source.
        val src = CookTuck.from.takeIf { it.width > 0 }
            ?: Rect(0f, 0f, widthPx, heightPx)
        // Default target: a strip inset 16dp from each side, spanning
        // from 150dp to 86dp above the bottom edge.
        val defaultTo = Rect(
            left   = with(density) { 16.dp.toPx() },
            top    = heightPx - with(density) { 150.dp.toPx() },
            right  = widthPx - with(density) { 16.dp.toPx() },
            bottom = heightPx - with(density) { 86.dp.toPx() },
        )
        val to = CookTuck.clipBounds ?: defaultTo

        // Reading the value here recomposes this block on every animation frame.
        val p = progress.value
        val left   = mix(p, src.left,   to.left)
        val top    = mix(p, src.top,    to.top)
        // For example, a source width of 1080 and a target width of 400 at p = 0.5 give 740.
        val width  = mix(p, src.right - src.left, to.right - to.left)
        val height = mix(p, src.bottom - src.top, to.bottom - to.top)
        // Fade to 0 over the last 25 % of the animation.
        val alpha = if (p < 0.75f) 1f else 1f - (p - 0.75f) / 0.25f
        // Corner radius grows with progress.
        val cornerDp = (22f * p).dp

        Image(
            bitmap = snap,
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .offset {
                    IntOffset(x = left.roundToInt(), y = top.roundToInt())
                }
                .size(
                    width  = with(density) { width.toDp() },
                    height = with(density) { height.toDp() },
                )
                .graphicsLayer { this.alpha = alpha }
                .clip(RoundedCornerShape(cornerDp)),
        )
    }
}

/**
 * Linear interpolation: t = 0 gives from and t = 1 gives to. For example, mix(0.25, 100, 300) =
 * 150.
 */
private fun mix(t: Float, from: Float, to: Float): Float =
    from + (to - from) * t
