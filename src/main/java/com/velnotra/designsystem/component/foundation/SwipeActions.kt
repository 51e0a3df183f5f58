/*
 * A horizontal swipe row that slides its content sideways to uncover fixed-width action squares on
 * the start side, the end side, or both, and settles with at most one side open. One shared offset
 * Animatable holds the position. A drag clamps it through dragSnap, a release runs endDrag to pick
 * a side and call settle, and a change to openSide from the caller also goes through settle. A
 * positive offset uncovers the start actions and a negative one uncovers the end actions, and the
 * rtl factor keeps this true in both layout directions. A hint key can play a one-shot nudge, and
 * the actions are also exposed as accessibility custom actions.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.designsystem.token.VelnoTraMotion

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 松手时判定为甩动的最小水平速度（px/s）。 */
private const val FlingVelocity = 700f

/** 提示动画开始前的等待时长（毫秒）。 */
private const val HintDelayMs = 350L

/** 提示动画在探出位置停留的时长（毫秒）。 */
private const val HintHoldMs = 320L

/** 越过该比例的暴露宽度即吸附打开。 */
private const val OpenFraction = 0.35f

/** 紧凑型动作按钮宽度。 */
private val SwipeActionWidth = 76.dp

/** 标签自动缩放的最小字号。 */
private val MinLabelSize = 8.sp

/** 单向（起始侧）侧滑动作行：滑出暴露方块动作，滑回复位。 */
@Composable
fun SwipeActionsRow(
    actions: List<SwipeAction>,
    startOpen: Boolean,
    onOpenChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    hint: Int = 0,
    content: @Composable () -> Unit,
) {
    // Passes no end actions, so only the start side can open. The Boolean state maps to Start or
    // null, and any non-null side reported back becomes true.
    SwipeBothWaysRow(
        startActions = actions,
        endActions = emptyList(),
        openSide = if (startOpen) SwipeSide.Start else null,
        onOpenChange = { onOpenChange(it != null) },
        modifier = modifier,
        hint = hint,
        content = content,
    )
}

/** 吸附式双侧滑动行：最多一侧打开，松手时按速度/距离决定打开哪侧或复位。 */
@Composable
fun SwipeBothWaysRow(
    startActions: List<SwipeAction>,
    endActions: List<SwipeAction>,
    openSide: SwipeSide?,
    onOpenChange: (SwipeSide?) -> Unit,
    modifier: Modifier = Modifier,
    hint: Int = 0,
    actionWidth: Dp = SwipeActionWidth,
    background: Color = VelnoTraTheme.colors.surface,
    showLabels: Boolean = true,
    endPinned: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    val motion = VelnoTraTheme.motion
    val reduced = rememberReducedMotion()
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Each reveal width in px is the action count times actionWidth. For example, two 76.dp
    // actions at density 2 give 304px. An empty list gives 0, which stops that side from opening
    // in endDrag.
    val revealStart = with(density) { (actionWidth * startActions.size).toPx() }
    val revealEnd = with(density) { (actionWidth * endActions.size).toPx() }
    // The Animatable is remembered without keys, so it keeps its position across recompositions
    // and changes only through the effects and gestures below.
    val offset = remember { Animatable(0f) }
    // This sign flips raw horizontal drag deltas and velocities in RTL so that positive values
    // always mean "toward the start actions".
    val rtl = if (LocalLayoutDirection.current == LayoutDirection.Rtl) -1f else 1f
    // Holding the callback in State lets the long-lived pointerInput block and Squares always call
    // the latest lambda without restarting gesture detection.
    val openChange = rememberUpdatedState(onOpenChange)

    // Runs on first composition and whenever openSide changes, moving to that side's snap point.
    // Starting a new animation on the same Animatable cancels one that is still running.
    LaunchedEffect(openSide) { settle(revealStart, revealEnd, reduced, offset, motion, openSide) }
    LaunchedEffect(hint) {
        // The nudge plays only for a nonzero hint while the row is closed and reduced motion is
        // off. Each new hint value restarts the effect.
        if (hint == 0 || openSide != null || reduced) return@LaunchedEffect
        // Start actions take priority. Without them the row peeks toward the end instead, so
        // revealEnd 152 gives a nudge target of -83.6 after the 0.55 factor.
        val nudge = if (startActions.isNotEmpty()) revealStart else -revealEnd
        delay(HintDelayMs)
        offset.animateTo(nudge * 0.55f, tween(motion.emphasized, easing = motion.easeEnter))
        delay(HintHoldMs)
        // The underdamped spring lets the content overshoot slightly on its way back to closed.
        offset.animateTo(0f, spring(dampingRatio = 0.55f, stiffness = 300f))
    }

    // IntrinsicSize.Min makes the row as tall as its content, so the fillMaxHeight squares match
    // it. Clipping hides the squares wherever they extend past the row.
    Box(
        modifier
            .height(IntrinsicSize.Min)
            .clipToBounds()
            .semantics {
                // Both sides are listed. These actions call onClick directly without closing the
                // row, and returning true reports the action as handled.
                customActions = (startActions + endActions).map { action ->
                    CustomAccessibilityAction(action.label) {
                        action.onClick()
                        true
                    }
                }
            },
    ) {
        // The squares are placed before the content box, so the content covers them until the
        // offset moves it aside.
        if (startActions.isNotEmpty())
            Squares(colors, actionWidth, openChange, showLabels, startActions, Alignment.CenterStart)
        // Pinned end actions are drawn after the content instead, so they can slide in over it.
        if (endActions.isNotEmpty() && !endPinned)
            Squares(colors, actionWidth, openChange, showLabels, endActions, Alignment.CenterEnd)
        Box(
            Modifier
                .fillMaxWidth()
                .layout { measurable, constraints ->
                    val value = offset.value.roundToInt()
                    // With pinned end actions and a pull toward the end, the content shrinks
                    // instead of sliding. For example, maxWidth 400 and offset -120 measure the
                    // content at 280 and place it at 0, leaving 120px on the end side for the
                    // squares.
                    val rightBleed = if (endPinned && value < 0 && constraints.hasBoundedWidth) -value else 0
                    val width = (constraints.maxWidth - rightBleed).coerceAtLeast(0)
                    val placeable =
                        measurable.measure(
                            if (rightBleed > 0) constraints.copy(
                                minWidth = width,
                                maxWidth = width,
                            ) else constraints,
                        )
                    // The reported width adds the bleed back, so the row keeps its full width of
                    // 400 in that example.
                    layout(constraints.constrainWidth(placeable.width + rightBleed), placeable.height) {
                        // Otherwise the content slides by the offset. placeRelative mirrors the x
                        // position in RTL.
                        placeable.placeRelative(if (rightBleed > 0) 0 else value, 0)
                    }
                }
                .background(background)
                .pointerInput(revealStart, revealEnd, rtl) {
                    // One tracker serves the whole pointer scope and is reset at every drag start,
                    // so velocities from an earlier gesture never leak into the current one.
                    val velocityTracker = VelocityTracker()
                    detectHorizontalDragGestures(
                        onDragStart = { velocityTracker.resetTracking() },
                        onDragEnd = {
                            endDrag(
                                rtl,
                                offset,
                                revealStart,
                                revealEnd,
                                scope,
                                reduced,
                                motion,
                                openChange,
                                velocityTracker.calculateVelocity().x,
                            )
                        },
                        onDragCancel = {
                            endDrag(rtl, offset, revealStart, revealEnd, scope, reduced, motion, openChange, 0f)
                        },
                        onHorizontalDrag = { change, delta ->
                            change.consume()
                            velocityTracker.addPosition(change.uptimeMillis, change.position)
                            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                                // The launch is undispatched, so the offset updates inside the
                                // event callback itself and the content follows the finger without
                                // a frame of lag.
                                dragSnap(offset, delta, rtl, revealEnd, revealStart)
                            }
                        },
                    )
                },
        ) { content() }
        // Pinned end squares sit after the content so they are drawn on top of it.
        if (endActions.isNotEmpty() && endPinned) {
            // The base shift of revealEnd parks the squares just past the end edge, where they are
            // clipped. Adding the negative offset slides them in: revealEnd 152 with offset -152
            // gives 0, fully shown. Positive offsets are capped at 0, so opening the start side
            // leaves them hidden.
            Squares(colors, actionWidth, openChange, showLabels, endActions, Alignment.CenterEnd, Modifier.offset { IntOffset((revealEnd + offset.value.coerceAtMost(0f)).roundToInt(), 0) })
        }
    }
}

/** 动画（减弱动效时直接定格）到对应吸附点。 */
private suspend fun settle(
    revealStart: Float,
    revealEnd: Float,
    reduced: Boolean,
    offset: Animatable<Float, AnimationVector1D>,
    motion: VelnoTraMotion,
    side: SwipeSide?,
) {
    // The start side snaps to +revealStart, the end side to -revealEnd, and null to closed.
    val target =
        when (side) {
            null -> 0f
            SwipeSide.Start -> revealStart
            SwipeSide.End -> -revealEnd
        }
    // With reduced motion the offset jumps to the target without any animation.
    if (reduced) offset.snapTo(target)
    else offset.animateTo(target, tween(motion.standard, easing = motion.easeStandard))
}

/** 吸附判定：按甩动方向/速度或越过打开比例选侧，否则复位。 */
private fun endDrag(
    rtl: Float,
    offset: Animatable<Float, AnimationVector1D>,
    revealStart: Float,
    revealEnd: Float,
    scope: CoroutineScope,
    reduced: Boolean,
    motion: VelnoTraMotion,
    openChange: State<(SwipeSide?) -> Unit>,
    xVelocity: Float,
) {
    // Normalises the velocity to the layout direction, so a positive value means a fling toward
    // the start actions.
    val velocity = xVelocity * rtl
    val value = offset.value
    val target: SwipeSide? =
        when {
            // A fling toward the start opens the start side only if the content is not already
            // pulled toward the end and start actions exist. A fling from an open end position,
            // such as offset -100 at velocity 900, closes the row instead.
            velocity > FlingVelocity ->
                if (value >= 0f && revealStart > 0f) SwipeSide.Start else null
            velocity < -FlingVelocity ->
                if (value <= 0f && revealEnd > 0f) SwipeSide.End else null
            // Without a fling, distance decides. With revealStart 304 the threshold is 106.4, so
            // an offset of 120 opens the start side while 100 closes the row.
            revealStart > 0f && value > revealStart * OpenFraction -> SwipeSide.Start
            revealEnd > 0f && value < -revealEnd * OpenFraction -> SwipeSide.End
            else -> null
        }
    // Settle is launched here as well as by the openSide effect. If the caller's state does not
    // change (for example null stays null), the effect never re-runs, and this launch alone snaps
    // the row back.
    scope.launch(start = CoroutineStart.UNDISPATCHED) {
        settle(revealStart, revealEnd, reduced, offset, motion, target)
    }
    // The chosen side is reported after the settle has started. A caller that feeds it back as
    // openSide re-targets the same snap point.
    openChange.value(target)
}

/** 一侧暴露的动作方块：图标 + 可选的有界单行标签。 */
@Composable
private fun BoxScope.Squares(
    colors: VelnoTraColors,
    actionWidth: Dp,
    openChange: State<(SwipeSide?) -> Unit>,
    showLabels: Boolean,
    actions: List<SwipeAction>,
    alignment: Alignment,
    modifier: Modifier = Modifier,
) {
    // Top alignment, with every column filling the height, keeps the squares flush with the row's
    // top edge.
    Row(
        modifier = modifier
            .fillMaxHeight()
            .align(alignment),
        verticalAlignment = Alignment.Top,
    ) {
        actions.forEach { action ->
            val (actionTint, actionColor) = when (action.tone) {
                SwipeActionTone.Neutral -> colors.accentTint to colors.accentText
                SwipeActionTone.Danger -> colors.dangerTint to colors.danger
                SwipeActionTone.Discover -> colors.dishActions.discover to colors.dishActions.onAction
                SwipeActionTone.Remove -> colors.dishActions.remove to colors.dishActions.onAction
            }
            // Clicking a square first asks the caller to close the row and then runs the action.
            Column(
                Modifier
                    .width(actionWidth)
                    .fillMaxHeight()
                    .background(actionTint)
                    .clickable(
                        role = Role.Button,
                        onClickLabel = action.label,
                        onClick = {
                            openChange.value(null)
                            action.onClick()
                        },
                    )
                    .semantics { contentDescription = action.label },
                Arrangement.spacedBy(VelnoTraTheme.spacing.xs, Alignment.CenterVertically),
                Alignment.CenterHorizontally,
            ) {
                // The icon has no description of its own because the column already carries the
                // label as its content description.
                VelnoTraIcon(action.icon, null, tint = actionColor, size = VelnoTraTheme.iconSizes.row)
                if (showLabels) {
                    val actionStyle = VelnoTraTheme.typography.captionStrong
                    // The label stays on a single line and shrinks from the caption size down to
                    // 8.sp in 0.5.sp steps to fit inside the column width.
                    BasicText(
                        action.label,
                        Modifier.padding(horizontal = VelnoTraTheme.spacing.xxs),
                        style = actionStyle.copy(color = actionColor, textAlign = TextAlign.Center),
                        maxLines = 1,
                        softWrap = false,
                        autoSize = TextAutoSize.StepBased(
                            minFontSize = MinLabelSize,
                            maxFontSize = actionStyle.fontSize,
                            stepSize = 0.5.sp,
                        ),
                    )
                }
            }
        }
    }
}

@VelnoTraPreviews
@Composable
private fun SwipeActionsPreview() = PreviewSurface { ComposableSingletonsSwipeActionsKt.swipeActionsRowPreviewLambda(this) }
