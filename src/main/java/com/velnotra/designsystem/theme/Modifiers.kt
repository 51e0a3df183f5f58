/*
 * Provides Compose modifier extensions and helpers for the design system's surfaces, shadows,
 * dashed outlines, touch targets and circular layout, plus a reduced-motion check. velnoTraSurface
 * chains the others in a fixed order: shadow first, then clip, background and optional border, so
 * the clip to the shape does not cut off the shadow drawn outside it. The layout and draw
 * modifiers work in pixels converted from Dp at the current density.
 */
package com.velnotra.designsystem.theme

import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.token.ShadowSpec
import kotlin.math.max

/**
 * VelnoTraDesign — composition modifiers: surfaces, shadows, dashed borders,
 * minimum touch targets and reduced-motion detection.
 */

/** Drop shadow described by [spec] in [shape]; returns the modifier unchanged when [spec] is null. */
fun Modifier.velnoTraShadow(spec: ShadowSpec?, shape: Shape): Modifier =
    if (spec == null) {
        this
    } else {
        // The shadow radius is half of the spec's blur extent.
        dropShadow(
            shape = shape,
            shadow = Shadow(
                radius = spec.blur / 2,
                color = spec.color,
                spread = spec.spread,
                offset = DpOffset(0.dp, spec.offsetY),
                alpha = spec.alpha,
            ),
        )
    }

/** Surface — optional shadow ([shadow] or [elevation]), clips to [shape] and fills [color]; optional solid border ([border] or [borderColor]). */
fun Modifier.velnoTraSurface(
    color: Color,
    shape: Shape,
    shadow: ShadowSpec? = null,
    border: Color? = null,
    borderWidth: Dp = 1.dp,
    borderColor: Color? = border,
    elevation: ShadowSpec? = shadow,
): Modifier = this.velnoTraShadow(elevation, shape)
    .clip(shape)
    .background(color, shape)
    .then(if (borderColor != null) Modifier.border(borderWidth, borderColor, shape) else Modifier)

/**
 * Dashed border in an arbitrary [color]. Compose's `Modifier.border` has no
 * dash style, so this draws the [shape] outline as a dash-pathed stroke.
 */
fun Modifier.dashedBorder(
    color: Color,
    shape: Shape,
    strokeWidth: Dp = 1.dp,
    dashLength: Dp = 5.dp,
    gap: Dp = 4.dp,
): Modifier = this.drawBehind {
    // The outline is rebuilt from the current draw size on every draw, so the dashes follow the
    // shape when the element resizes, and they are painted behind the content.
    val outline = shape.createOutline(size, layoutDirection, this)
    // The stroke is centered on the outline path, so half of its width lies outside the shape; the
    // dash array repeats dash then gap, e.g. 5 dp on and 4 dp off.
    drawOutline(
        outline = outline,
        color = color,
        style = Stroke(
            width = strokeWidth.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gap.toPx())),
        ),
    )
}

/** Guarantees a minimum touch target of [size] (48 dp by default) for small icon controls. */
fun Modifier.minTouchTarget(size: Dp = 48.dp): Modifier = this.sizeIn(minWidth = size, minHeight = size)

/**
 * True when the system animator duration scale is 0, read from `Settings.Global`.
 */
@Composable
fun rememberReducedMotion(): Boolean {
    if (LocalInspectionMode.current) return false // in preview, animate normally
    val context = LocalContext.current
    // Keyed on the context only, so the setting is read once per context and a change made while
    // this stays composed is not seen.
    return remember(context) {
        // A missing setting falls back to 1f, which counts as normal motion.
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }
}

/**
 * Measure the child at wrap size, then pin width == height to
 * `max(min, content diameter)`, capped at the maximum width, and center the child.
 */
fun Modifier.circleFit(min: Dp): Modifier = layout { measurable, constraints ->
    val minPx = min.roundToPx()
    // Clearing the minimums lets the child report its natural size instead of being stretched to
    // the incoming minimums.
    val child = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
    // Example at density 3 with min 40 dp (120 px): a child of 80×100 px gives side 120; a child
    // of 150×90 gives 150; with maxWidth 140 that becomes 140.
    val side = max(minPx, max(child.width, child.height)).coerceAtMost(constraints.maxWidth)
    layout(side, side) {
        // Offsets split the leftover space evenly, e.g. side 120 with an 80×100 child places it at
        // (20, 10); a child wider than a capped side gets a negative offset and overflows on both
        // edges.
        child.place((side - child.width) / 2, (side - child.height) / 2)
    }
}

/** Center of a W×H box. */
fun Offset.Companion.center(w: Float, h: Float): Offset = Offset(w / 2, h / 2)
