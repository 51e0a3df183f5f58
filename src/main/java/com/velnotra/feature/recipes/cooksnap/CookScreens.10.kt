package com.velnotra.feature.recipes.cooksnap

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.feature.recipes.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

private val PAGE_PAD = 24.dp
private val PAGE_GAP = 12.dp

private const val STEPS_IN_ORDER_GRID_CARD_WIDTH_FRACTION = 0.42f

/**
 * Content of the steps-in-order board. [lift] runs from 0, the full-width pager card,
 * to 1, the compact horizontal strip of reorderable step cards.
 */
@Composable
private fun BoxWithConstraintsScope.StepsInOrderBoard(
    rect: Rect,
    steps: SnapshotStateList<String>,
    haptic: HapticFeedback,
    lift: Animatable<Float, AnimationVector1D>,
    onDone: () -> Unit,
    initialIndex: Int,
    draggingName: MutableState<String?>,
    isReordering: MutableState<Boolean>,
    pagerDrag: State<Float>,
    scope: CoroutineScope,
    currentStep: MutableIntState,
    reordered: MutableState<Boolean>,
    colors: VelnoTraColors,
) {
    val density = LocalDensity.current
    val maxWWithoutInsets = constraints.maxWidth.toFloat()
    val maxHWithoutInsets = constraints.maxHeight.toFloat()
    val toPx = remember(density) { { dp: Dp -> with(density) { dp.toPx() } } }
    val pad = toPx(PAGE_PAD)
    val gap = toPx(PAGE_GAP)
    val sidePads = 2 * pad
    val innerW = maxWWithoutInsets - sidePads
    val photoH = rect.bottom - rect.top
    val cardW = innerW * STEPS_IN_ORDER_GRID_CARD_WIDTH_FRACTION
    // Using the same fraction for both sides keeps the strip cards in the same aspect ratio as the
    // pager card.
    val cardH = STEPS_IN_ORDER_GRID_CARD_WIDTH_FRACTION * photoH
    val barHpx = toPx(56.dp)
    val barGapPx = toPx(VelnoTraTheme.spacing.md)

    // Centres the strip between the photo top and the done button.
    val gridTop = rect.top + (maxHWithoutInsets - barHpx - barGapPx - rect.top - cardH) / 2f
    val pitch = cardW + gap
    // Full strip width minus the viewport, never negative. For example, a 400px viewport with pad
    // 24, gap 12 and pitch 160 gives 5 * 160 - 12 + 48 - 400 = 436px for five steps.
    val maxScroll = (steps.size * pitch - gap + sidePads - maxWWithoutInsets)
        .coerceAtLeast(0f)

    val stepsScroll =
        remember {
            // Centres the initial step's card. Its content left edge is index * pitch + pad, and
            // half the leftover viewport width is subtracted from that. This is computed once and
            // not recomputed on resize.
            mutableFloatStateOf(
                (initialIndex * pitch - (maxWWithoutInsets - cardW) / 2f + pad)
                    .coerceIn(0f, maxScroll),
            )
        }
    // Content x of the card being dragged.
    val transientX = remember { mutableFloatStateOf(0f) }
    // Must run before draggingName is cleared, since it reads the held name from it.
    val onDragEnd: () -> Unit = {
        val name = draggingName.value
        if (name != null) {
            val from = steps.indexOf(name)
            // Rounds to the nearest slot. For example, transientX = pad + 1.6 * pitch gives slot
            // 2, and anything past either end clamps to the first or last slot.
            val target = ((transientX.floatValue - pad) / pitch).roundToInt()
                .coerceIn(0, steps.lastIndex)
            if (from >= 0 && from != target) {
                // Removing and then inserting at target leaves the card at index target in the
                // final list. The haptic only fires when the order changes.
                steps.removeAt(from)
                steps.add(target, name)
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
        }
    }
    val dragging = draggingName.value
    // Scrolls the strip while a dragged card is pushed into the side padding.
    LaunchedEffect(dragging) {
        if (dragging == null) return@LaunchedEffect
        val edge = toPx(PAGE_PAD)
        while (draggingName.value != null) {
            // Waits for the next frame, so the strip moves one step per frame and the loop ends
            // with the effect.
            withFrameNanos { }
            val left = transientX.floatValue - stepsScroll.floatValue
            // push is how far the card's screen left edge has crossed into either padding. It is
            // zero while the card is fully inside.
            val push = when {
                left < edge -> left - edge
                left + cardW > maxWWithoutInsets - edge -> left + cardW - maxWWithoutInsets + edge
                else -> 0f
            }
            val next = (stepsScroll.floatValue + push).coerceIn(0f, maxScroll)
            // Shifting by the clamped change rather than by push keeps the held card still on
            // screen once the strip can scroll no further.
            transientX.floatValue += next - stepsScroll.floatValue
            stepsScroll.floatValue = next
        }
    }
    // Reading lift here recomposes the board on every frame of the lift animation.
    val floatValue4 = lift.value

    // Background drag area for scrolling the strip. It is disabled while a card is held, so the
    // only strip movement during a drag is the edge push.
    Box(
        Modifier
            .fillMaxSize()
            .draggable(
                rememberDraggableState { delta ->
                    stepsScroll.floatValue =
                        (stepsScroll.floatValue - delta).coerceIn(0f, maxScroll)
                },
                Orientation.Horizontal,
                enabled = !isReordering.value,
            )
    )
    for (name in steps) {
        // Keying by name keeps each card's settled position and gesture handler with it across
        // reorders. indexOf returns the first match, so step names are expected to be unique.
        key(name) {
            val index = steps.indexOf(name)
            val isSelected = draggingName.value == name
            val settled = remember { Animatable(index * pitch + pad) }
            // The held card is skipped so its slot animation does not fight the finger. Once
            // released, isSelected changes and it animates into its new slot.
            LaunchedEffect(index, isSelected) {
                if (!isSelected) settled.animateTo(index * pitch + pad)
            }
            val lifted by animateFloatAsState(
                if (isSelected) 1.08f else 1f,
                label = "lift",
            )
            // Pager position at progress 0, strip position at progress 1.
            val interpolatedX =
                mix(
                    pad + (index - currentStep.intValue) * (innerW + gap),
                    (if (isSelected) transientX.floatValue else settled.value) -
                            stepsScroll.floatValue,
                    floatValue4,
                )
            val interpolatedY = mix(rect.top, gridTop, floatValue4)
            val cardWidth = mix(innerW, cardW, floatValue4)
            val cardHeight = mix(photoH, cardH, floatValue4)
            val corner =
                with(density) { mix(26.dp.toPx(), 16.dp.toPx(), floatValue4).toDp() }
            val shape = RoundedCornerShape(corner)

            val modifier1 =
                Modifier
                    .offset { IntOffset(interpolatedX.roundToInt(), interpolatedY.roundToInt()) }
                    .size(
                        with(density) { cardWidth.toDp() },
                        with(density) { cardHeight.toDp() },
                    )
                    .zIndex(if (isSelected) 1f else 0f)
            val modifier2 =
                modifier1
                    .graphicsLayer {
                        scaleX = lifted
                        scaleY = lifted
                        // Follows the pager swipe until the strip takes over.
                        translationX = pagerDrag.value * (1f - floatValue4)
                    }
                    .then(if (isSelected) Modifier.velnoTraShadow(VelnoTraTheme.elevation.lift, shape) else Modifier)
                    .clip(shape)

            val modifier =
                modifier2
                    .pointerInput(name) {
                        fun release() {
                            // Cards whose long press came before the strip was fully lifted never
                            // became the dragged card, so their release does nothing.
                            if (draggingName.value == name) {
                                // Snapping to the drop point makes the card ease from where it was
                                // let go, not jump back to its old slot first. snapTo suspends,
                                // hence the launch.
                                scope.launch { settled.snapTo(transientX.floatValue) }
                                onDragEnd()
                                reordered.value = true
                                draggingName.value = null
                                isReordering.value = false
                            }
                        }
                        detectDragGesturesAfterLongPress(
                            onDragStart = {
                                // Cards can only be picked up once the strip is fully shown.
                                if (lift.value == 1f) {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    transientX.floatValue = settled.value
                                    draggingName.value = name
                                    isReordering.value = true
                                }
                            },
                            onDrag = { change, dragAmount ->
                                if (draggingName.value == name) {
                                    // Consuming the change stops the strip's horizontal draggable
                                    // from also scrolling.
                                    change.consume()
                                    transientX.floatValue += dragAmount.x
                                }
                            },
                            onDragEnd = { release() },
                            onDragCancel = { release() },
                        )
                    }

            Box(modifier) {
                StepPhoto(name, Modifier.fillMaxSize())
                Text(
                    (index + 1).toString(),
                    Modifier
                        .padding(6.dp)
                        .size(26.dp)
                        .graphicsLayer { alpha = floatValue4 }
                        .clip(CircleShape)
                        .background(Color.White)
                        .wrapContentHeight(),
                    colors.textPrimary,
                    style = VelnoTraTheme.typography.captionStrong,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    val doneLabel = stringResource(R.string.cook_arrange_done)
    VelnoTraButton(
        text = doneLabel,
        onClick = onDone,
        modifier =
            Modifier
                .offset {
                    IntOffset(
                        pad.roundToInt(),
                        (maxHWithoutInsets - barHpx - barGapPx +
                                (barHpx + barGapPx + toPx(24.dp)) * (1f - floatValue4)).roundToInt(),
                    )
                }
                .width(with(density) { innerW.toDp() })
                .graphicsLayer { alpha = floatValue4 },
        icon = VelnoTraIcons.check,
    )
}
