package com.velnotra.feature.grocery.ui

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// The spring that drives every settle in the swipe row (dampingRatio .62: a fast
// flick carries it slightly past, then it settles).
private val Springy: SpringSpec<Float> = spring(dampingRatio = 0.62f, stiffness = 420f)

// Release velocity (px/s) past which a fling opens a side regardless of distance.
private const val FLICK = 800f

// Preference file and key that remember the one-time swipe hint was shown.
private const val HINT_PREFS = "grocery_hints"
private const val HINT_BELL = "bell_slide_shown"

// Timing of the one-time peek: wait before starting, hold each side open, pause between sides.
private const val PEEK_AFTER = 700L
private const val PEEK_HOLD = 1000L
private const val PEEK_GAP = 250L

// Rubber-band limit as a fraction of the reveal width.
private const val STRETCH = 0.8f

@Composable
fun rememberBellHint(): BellHint {
    val ctx = LocalContext.current
    val inspection = LocalInspectionMode.current
    return remember {
        // Previews have no preferences: the hint is then treated as already shown.
        val shown = if (inspection) null else ctx.getSharedPreferences(HINT_PREFS, Context.MODE_PRIVATE)
        BellHint(
            pending = shown != null && !shown.getBoolean(HINT_BELL, false),
            done = { shown?.edit()?.putBoolean(HINT_BELL, true)?.apply() },
        )
    }
}

/**
 * Row wrapper that reveals a bell action on a left swipe and, when [onTrash] is
 * given, a trash action on a right swipe.
 *
 * Taps and long-presses still pass straight through to [content]; a bell (or trash)
 * tap fires its callback and springs the row home.
 *
 * The content is moved by a single `layout{}` pass driven by the offset. Past either
 * open edge the drag goes through a rubber band, so pulling harder stretches it with
 * diminishing return. Releasing settles on the shared spring with the release
 * velocity.
 *
 * The side backgrounds are flat panels drawn in `drawBehind`, each anchored to the
 * row's edge. The icons are separate elements pinned to those edges, each with its
 * own `graphicsLayer` and tap handler.
 *
 * [radius] is the corner radius of the side panels.
 */
@Composable
fun SwipeToBell(
    label: String,
    onBell: () -> Unit,
    radius: Dp = 0.dp,
    nudge: Boolean = false,
    trashLabel: String? = null,
    onTrash: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val c = VelnoTraTheme.colors
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val bellPx = with(density) { BellReveal.toPx() }
    val radiusPx = with(density) { radius.toPx() }

    // Content offset: 0 at rest; negative reveals the bell, positive the trash
    // (mirrored on the other side).
    val offsetX = remember { Animatable(0f) }
    // A zero here disables trash opening in band(), in the release target, in the trash detent and
    // in the peek.
    val trashPx = if (onTrash != null) bellPx else 0f

    // Edge-crossing haptic, so a tactile detent marks each threshold.
    val haptic = LocalHapticFeedback.current

    // The raw, un-clamped drag accumulator. The content offset is the banded value
    // of this finger position, not a banded value that is dragged itself.
    val drag = remember { mutableFloatStateOf(0f) }

    // Example: a 76 dp reveal at density 2 is 152 px, which limits the stretch to 121.6 px.
    val overdrag = bellPx * STRETCH

    val close: () -> Job = remember(scope, offsetX) {
        { scope.launch { offsetX.animateTo(0f, Springy) } }
    }
    // The callback fires at once and does not wait for the row to settle.
    val onBellClick: () -> Unit = remember(close, onBell) {
        { close(); onBell() }
    }
    val onTrashClick: () -> Unit = remember(close, onTrash) {
        { close(); onTrash?.invoke() }
    }

    // One-time hint: opens each side EXACTLY as far as a user drag reaches on that
    // side (bell side = bellPx, trash side = trashPx), holds, and settles back; a side
    // without an action is skipped.
    val peek = remember { nudge }
    // Keyed on Unit, this runs once while the row stays in composition, and changes to nudge after
    // the first composition are ignored.
    LaunchedEffect(Unit) {
        if (!peek) return@LaunchedEffect
        delay(PEEK_AFTER)
        for (target in listOf(-bellPx, trashPx)) {
            // A target of 0 means the trash side has no action.
            if (target == 0f) continue
            // A user drag stops or snaps offsetX, which cancels this animateTo and ends the peek.
            offsetX.animateTo(target, Springy)
            delay(PEEK_HOLD)
            offsetX.animateTo(0f, Springy)
            delay(PEEK_GAP)
        }
    }

    // Per-frame delta accumulates the RAW position; the offset is snapped to its
    // banded value.
    val dragState = rememberDraggableState { delta ->
        val prev = drag.floatValue
        // The raw position is accumulated before banding. Banding an already banded value would
        // compound the resistance on every frame.
        drag.floatValue = prev + delta
        // Mark a detent as the finger crosses the bell threshold (-bellPx/2) or,
        // when a trash side exists, the matching trash threshold (+bellPx/2).
        val half = bellPx / 2
        // Each comparison flips only when the finger crosses that threshold, in either direction,
        // so the haptic fires once per crossing.
        if ((prev > -half) != (drag.floatValue > -half) ||
            (trashPx > 0f && (prev < half) != (drag.floatValue < half))
        ) {
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        }
        // snapTo suspends, so it runs on the scope. Each frame snaps to the band of the whole raw
        // position.
        scope.launch {
            offsetX.snapTo(band(bellPx, overdrag, trashPx, drag.floatValue))
        }
    }

    // Under TalkBack the swipe gesture isn't discoverable, so each revealed side is
    // exposed as a custom ACTION on the row itself.
    Box(modifier = Modifier
        .fillMaxWidth()
        // Size the row to its content so the side elements fill its height.
        .height(IntrinsicSize.Min)
        .semantics {
            customActions = buildList {
                // Returning true reports the action as handled.
                add(CustomAccessibilityAction(label) { onBellClick(); true })
                // The trash action needs a label as well, because a custom action cannot be listed
                // without one.
                if (onTrash != null && trashLabel != null) {
                    add(CustomAccessibilityAction(trashLabel) { onTrashClick(); true })
                }
            }
        }
        .drawBehind {
            // Flat solid rounded side panels, drawn in the DRAW phase so they track the
            // offset without recomposition. Each panel is anchored to the row's edge and
            // reaches the sliding content plus the corner radius.
            val ox = offsetX.value
            val rtl = layoutDirection == LayoutDirection.Rtl
            // At exactly 0 neither panel is drawn.
            if (ox < 0f) {
                // BELL side: accent panel over the trailing edge.
                val left = if (rtl) 0f else size.width + ox - radiusPx
                drawRoundRect(
                    color = c.accent,
                    topLeft = Offset(left, 0f),
                    size = Size(radiusPx - ox, size.height),
                    cornerRadius = CornerRadius(radiusPx),
                )
            } else if (ox > 0f) {
                // TRASH side: danger panel over the leading edge.
                drawRoundRect(
                    color = c.danger,
                    topLeft = if (rtl) Offset(size.width - ox - radiusPx, 0f) else Offset.Zero,
                    size = Size(ox + radiusPx, size.height),
                    cornerRadius = CornerRadius(radiusPx),
                )
            }
        },
    ) {
        // The BELL side: its own element over the trailing edge, not a child of the
        // sliding content. The whole element is the tap target.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(BellReveal)
                .clickable(
                    onClickLabel = label,
                    role = Role.Button,
                    onClick = onBellClick,
                )
                .semantics { contentDescription = label }
                .graphicsLayer {
                    // Scales and fades in with the bell-side panel coverage.
                    reveal(-offsetX.value / bellPx)
                },
            contentAlignment = Alignment.Center,
        ) {
            // The icon is left unlabeled because the enclosing Box already carries the label and
            // click semantics.
            VelnoTraIcon(icon = VelnoTraIcons.bell, contentDescription = null, tint = c.onAccent, size = 24.dp)
        }

        // Trash side (only when a delete action is wired): the mirror of the bell,
        // revealed on a RIGHT drag.
        if (onTrash != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxHeight()
                    .width(BellReveal)
                    .clickable(
                        onClickLabel = trashLabel,
                        role = Role.Button,
                        onClick = onTrashClick,
                    )
                    .semantics { if (trashLabel != null) contentDescription = trashLabel }
                    .graphicsLayer {
                        // Mirrors the bell: scales and fades in with the panel coverage
                        // on a RIGHT drag.
                        reveal(offsetX.value / bellPx)
                    },
                contentAlignment = Alignment.Center,
            ) {
                // Unlabeled for the same reason as the bell icon.
                VelnoTraIcon(icon = VelnoTraIcons.trash, contentDescription = null, tint = c.onAccent, size = 24.dp)
            }
        }

        // The row content on top. While the bell side is open, the content is measured
        // narrower by the revealed gap and stays at the start; otherwise it is placed at
        // the offset.
        Box(
            modifier = Modifier
                .layout { measurable, constraints ->
                    val dx = offsetX.value.roundToInt()
                    // Opening the bell side narrows the content instead of sliding it. Example:
                    // maxWidth 400 and dx −76 give w 324, placed at x 0. Unbounded width skips
                    // this and slides by dx.
                    val gap = if (dx < 0 && constraints.hasBoundedWidth) -dx else 0
                    // Clamped at 0 so an overdrag wider than the row cannot produce a negative
                    // measure width.
                    val w = (constraints.maxWidth - gap).coerceAtLeast(0)
                    val placeable = measurable.measure(
                        if (gap > 0) constraints.copy(minWidth = w, maxWidth = w) else constraints,
                    )
                    // Reports the full row width in both modes, since placeable.width + gap
                    // restores what the gap took away.
                    layout(constraints.constrainWidth(placeable.width + gap), placeable.height) {
                        placeable.placeRelative(if (gap > 0) 0 else dx, 0)
                    }
                }
                .draggable(
                    state = dragState,
                    orientation = Orientation.Horizontal,
                    onDragStarted = {
                        offsetX.stop()
                        drag.floatValue = offsetX.value
                    },
                    onDragStopped = { velocity ->
                        // Open a side when dragged past half the reveal width or flung
                        // past FLICK; otherwise close.
                        val raw = drag.floatValue
                        val target = when {
                            // The raw finger position decides the side, so a fling only opens the
                            // side the finger is already on.
                            raw < 0f && (raw < -bellPx / 2 || velocity < -FLICK) -> -bellPx
                            // Without a trash action, a right drag or fling always settles at 0.
                            raw > 0f && trashPx > 0f && (raw > bellPx / 2 || velocity > FLICK) -> trashPx
                            else -> 0f
                        }
                        drag.floatValue = target
                        offsetX.animateTo(target, Springy, initialVelocity = velocity)
                    },
                ),
            contentAlignment = Alignment.TopStart,
        ) { content() }
    }
}

/**
 * The elastic clamp: bounded by the bell side (`-bellPx`) and the trash side
 * (`+trashPx`, 0 when no trash action). Past either edge the drag goes through
 * [rubber], so overdragging stretches with diminishing return.
 */
private fun band(bellPx: Float, overdrag: Float, trashPx: Float, raw: Float): Float = when {
    // Both branches return exactly the edge value at zero overshoot, so the offset has no jump
    // when the finger crosses an edge.
    raw < -bellPx -> -bellPx - rubber(-bellPx - raw, overdrag)
    // With no trash action, trashPx is 0, so a right drag still stretches from 0 but never opens.
    raw > trashPx -> trashPx + rubber(raw - trashPx, overdrag)
    else -> raw
}

/**
 * The rubber-band curve: diminishing-return overdrag. It climbs roughly linearly for
 * small overshoots, then flattens asymptotically toward [d].
 */
private fun rubber(over: Float, d: Float): Float {
    // This is the slope of the curve at zero overshoot, so the first pixels past an edge move at
    // 0.55 of the finger speed.
    val c = 0.55f
    // Worked example: with d = 60.8 px, an overshoot of 60.8 px gives 60.8 × (1 − 1/1.55) ≈ 21.6
    // px. The result is 0 at zero overshoot and never quite reaches d.
    return d * (1f - 1f / (over / d * c + 1f))
}

/**
 * Fades and scales a side icon by how far its panel is revealed: invisible at 0,
 * full at 1, and growing slightly further on overdrag.
 */
private fun GraphicsLayerScope.reveal(progress: Float) {
    alpha = progress.coerceIn(0f, 1f)
    // Example: progress 0 gives 0.6, progress 1 gives 1.0 and progress 2 gives 1.15. Negative
    // progress stays at 0.6 with alpha 0.
    val scale = progress.coerceIn(0f, 1f) * 0.4f + 0.6f + (progress - 1f).coerceIn(0f, 1f) * 0.15f
    scaleX = scale
    scaleY = scale
}

// How wide each side's reveal zone is; a drag opens a side by exactly this width.
private val BellReveal = 76.dp
