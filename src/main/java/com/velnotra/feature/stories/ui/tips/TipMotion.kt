package com.velnotra.feature.stories.ui.tips

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin
import kotlin.ranges.coerceIn

/**
 * Motion math for the tips — window easing, rect geometry — and the spotlight/finger overlay.
 */

const val TIP_SCRIPT_MS = 6500

const val TIP_TAIL_MS = 800

private val Ease = CubicBezierEasing(0.2f, 0f, 0f, 1f)

/** Overshooting easing curve. */
private val Pop = CubicBezierEasing(0.34f, 1.45f, 0.64f, 1f)

/** Registry of tip targets; null outside the tips. */
val LocalTipTargets: ProvidableCompositionLocal<TipTargets?> = staticCompositionLocalOf { null }

/** Progress clamped 0..1 through the [from,to) window. */
fun window(t: Float, from: Float, to: Float): Float = ((t - from) / (to - from)).coerceIn(0f, 1f)

/** Eased progress through a window. */
fun eased(t: Float, from: Float, to: Float): Float = Ease.transform(window(t, from, to))

/** Overshoot ("pop") progress through a window. */
fun popped(t: Float, from: Float, to: Float): Float = Pop.transform(window(t, from, to))

/**
 * 0→1 in with [fade], holds, 1→0 over the final [fade] of the window.
 */
fun shown(t: Float, from: Float, to: Float, fade: Float = 0.05f): Float {
    // Taking the min makes alpha 0 outside the window. If the window is shorter than twice the
    // fade, the peak stays below 1.
    val inside = eased(t, from, from + fade)
    val out = 1f - eased(t, to - fade, to)
    return min(inside, out)
}

private fun lerp(a: Offset, b: Offset, f: Float) = Offset(lerp(a.x, b.x, f), lerp(a.y, b.y, f))

private fun lerp(a: Rect, b: Rect, f: Float) = Rect(
    left = lerp(a.left, b.left, f),
    top = lerp(a.top, b.top, f),
    right = lerp(a.right, b.right, f),
    bottom = lerp(a.bottom, b.bottom, f),
)

/**
 * f is not clamped, so a popped value above 1 carries past b.
 */
fun lerp(a: Float, b: Float, f: Float): Float = a + (b - a) * f

/** Duration of the finger's scale dip on each press. */
private const val PRESS = 0.05f

/** Brief ripple response radiating from each press. */
private const val RIPPLE = 0.14f

/** Window over which the spotlight slides/grows from a joined previous spot (glide). */
private const val SPOT_GLIDE = 0.10f

/** Two spots within this number of progress-units "join" and move as one; also the spot fade. */
private const val SPOT_JOIN = 0.06f

/**
 * Registers a component's bounds as a tour target under [id]. No-op when no [TipTargets] is
 * provided.
 */
fun Modifier.tipTarget(id: String): Modifier = composed {
    // Outside the tips this adds nothing to the chain.
    val registry = LocalTipTargets.current ?: return@composed this
    // The callback instance stays the same while registry and id are unchanged.
    val onPositioned: (LayoutCoordinates) -> Unit = remember(registry, id) {
        { coords -> registry.put(id, coords) }
    }
    onGloballyPositioned(onPositioned)
}

/**
 * The tip animator: draws the [script]'s spotlight and finger over the bounds registered in
 * [targets]. [t] is a state reader — pass a `progress.value` lambda; it is read inside the
 * draw block, so progress changes only redraw.
 */
@Composable
fun TipOverlay(
    script: TipScript,
    t: () -> Float,
    targets: TipTargets,
    modifier: Modifier = Modifier,
) {
    val dissolve = VelnoTraTheme.colors.textPrimary
    val accent = VelnoTraTheme.colors.accent
    val ripple = VelnoTraTheme.colors.accent
    val fingerTint = VelnoTraTheme.colors.textPrimary

    val onDraw: DrawScope.() -> Unit = remember(t, script, targets, dissolve, accent, ripple, fingerTint) {
        draw@{
            val now = t()

            // Walk the spots that have started; the last one with a registered target wins.
            // A spot joined to the previous one glides from its hole, otherwise it fades in;
            // it fades out at its end unless the next spot joins it.
            val spots = script.spots
            var holeRect: Rect? = null
            var radiusPx = 0f
            var spotAlpha = 0f
            for (i in spots.indices) {
                val spot = spots[i]
                // Spots must be ordered by start; the first one not yet started ends the walk, so
                // nothing after it is considered.
                if (now < spot.from) {
                    break
                }
                // A spot whose target isn't registered is skipped, and the last found hole keeps
                // drawing.
                val found = targets.rect(spot.target)?.inflate(spot.pad.toPx())
                if (found != null) {
                    // Gliding needs a hole from an earlier spot that had a registered target, and
                    // a gap of at most SPOT_JOIN (0.06) after the previous spot's end. Touching
                    // spots (gap 0) always join.
                    val joinsPrev = holeRect != null && i > 0 && spot.from - spots[i - 1].to <= SPOT_JOIN
                    val joinsNext = i + 1 < spots.size && spots[i + 1].from - spot.to <= SPOT_JOIN
                    var rect = found
                    // holeRect is checked again so it smart-casts to non-null for the lerp.
                    if (joinsPrev && holeRect != null) {
                        val glide = eased(now, spot.from, spot.from + SPOT_GLIDE)
                        rect = lerp(holeRect, found, glide)
                        // The corner radius eases from the previous hole's radius over SPOT_GLIDE
                        // (0.10), so the hole reshapes as it moves.
                        radiusPx = lerp(radiusPx, spot.radius.toPx(), glide)
                    } else {
                        radiusPx = spot.radius.toPx()
                    }
                    holeRect = rect
                    val fadeIn = if (joinsPrev) 1f else eased(now, spot.from, spot.from + SPOT_JOIN)
                    // The next spot takes over from this hole, so fading out here would blink the
                    // spotlight between them.
                    val fadeOut = if (joinsNext) 1f else 1f - eased(now, spot.to - SPOT_JOIN, spot.to)
                    spotAlpha = min(fadeIn, fadeOut)
                }
            }
            if (holeRect != null && spotAlpha > 0f) {
                val roundRect = RoundRect(holeRect, CornerRadius(radiusPx))
                // ── 1. Dim everything but the spotlit target (donut scrim) and ring it. ──────────
                val donut = Path().apply {
                    // Even-odd fill cuts the round rect out of the full-size rect, dimming
                    // everything except the target.
                    fillType = PathFillType.EvenOdd
                    addRect(Rect(Offset.Zero, size))
                    addRoundRect(roundRect)
                }
                drawPath(donut, dissolve.copy(alpha = spotAlpha * 0.34f))
                val ring = Path().apply { addRoundRect(roundRect) }
                drawPath(ring, accent.copy(alpha = spotAlpha * 0.9f), style = Stroke(2.dp.toPx()))
            }

            // ── 2. Glide the finger between targets. ──────────
            // The finger is drawn only during the script's finger span.
            val fingerSpan = script.finger ?: return@draw
            val fingerAlpha = shown(now, fingerSpan.start, fingerSpan.endInclusive, fade = 0.04f)
            if (fingerAlpha <= 0f) {
                return@draw
            }

            // The cursor starts below the screen, jumps through finished glides and eases
            // along the running one.
            var cursor = Offset(size.width * 0.78f, size.height + 40.dp.toPx())
            // Glides run in order. One with no registered target is skipped, and the cursor keeps
            // the last point.
            for (g in script.glides) {
                val r = targets.rect(g.target) ?: continue
                // fx and fy are fractions of the target's size, e.g. left 100, right 300, fx 0.25
                // gives x = 150.
                val toP = Offset(r.left + (r.right - r.left) * g.fx, r.top + (r.bottom - r.top) * g.fy)
                if (now >= g.to) {
                    cursor = toP
                } else if (now > g.from) {
                    cursor = lerp(cursor, toP, eased(now, g.from, g.to))
                    break
                } else {
                    break
                }
            }
            // Each press takes a small scale dip plus a ripple.
            var fingerScale = 1f
            for (pressAt in script.presses) {
                val dt = now - pressAt
                // Half a sine wave: scale is 1 at the press and at PRESS, and 0.8 at PRESS / 2.
                // When presses overlap, the later one sets the scale.
                if (dt in 0f..PRESS) fingerScale = 1f - sin(PI.toFloat() * dt / PRESS) * 0.2f
                if (dt in 0f..RIPPLE) {
                    // The ripple grows from 12 to 44 dp while its alpha falls from 0.5 to 0 over
                    // RIPPLE.
                    val rp = eased(now, pressAt, RIPPLE + pressAt)
                    drawCircle(
                        color = ripple.copy(alpha = (1f - rp) * 0.5f * fingerAlpha),
                        radius = lerp(12.dp.toPx(), 44.dp.toPx(), rp),
                        center = cursor,
                        style = Stroke(3.dp.toPx()),
                    )
                }
            }
            // The shadow is 3 dp larger and 3 dp lower than the white fill.
            val fingerR = 15.dp.toPx() * fingerScale
            drawCircle(
                color = fingerTint.copy(alpha = 0.16f * fingerAlpha),
                radius = fingerR + 3.dp.toPx(),
                center = cursor + Offset(0f, 3.dp.toPx()),
            )
            drawCircle(Color.White.copy(alpha = 0.96f * fingerAlpha), fingerR, cursor)
            drawCircle(
                color = fingerTint.copy(alpha = fingerAlpha * 0.12f),
                radius = fingerR,
                center = cursor,
                style = Stroke(1.dp.toPx()),
            )
        }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .drawBehind(onDraw),
    )
}
