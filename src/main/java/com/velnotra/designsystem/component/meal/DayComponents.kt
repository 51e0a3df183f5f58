/*
 * Builds a set of day and plan components: a strip of day pills with a sliding accent highlight, a
 * plan-progress line, summary and next-day cards, a week navigator and a proposal link. In
 * DayStrip, a selection change animates a pick made of a from index, a to index and a progress
 * fraction, and a caller-supplied pick can replace it. The private helpers span and coverOf turn
 * that pick into the highlight's left and right edges and into how much of each pill it covers.
 * The strip draws twice: first a base row of surface pills with the highlight cut out, then an
 * overlaid accent row clipped to the highlight. Both rows must keep the same gap, weights and
 * padding, or they will not line up. Pill height, fonts and dots interpolate with a collapse
 * fraction.
 */
package com.velnotra.designsystem.component.meal

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.feedback.LinearProgress
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.foundation.slideAlong
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlin.math.floor

/**
 * Lower bound returned by dayLabelScale; labels still too wide at this scale are not shrunk
 * further.
 */
const val MinDayLabelScale = 0.7f

/**
 * Draws one equal-width pill per entry in days and reports taps by index through onSelect. It
 * never changes selectedIndex itself, so the caller must pass the tapped index back before the
 * highlight moves. When pick is non-null and returns a value, that value places the highlight on
 * every frame instead of the internal animation.
 */
@Composable
fun DayStrip(
    days: List<DayPillUi>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    collapse: Float = 0f,
    pick: (() -> DayPick)? = null,
) {
    val colors = VelnoTraTheme.colors
    val reduceMotion = rememberReducedMotion()
    val progress = collapse.coerceIn(0f, 1f)

    val ringStyle = VelnoTraTheme.typography.ringValue
    // At collapse 0 the pill is 68dp tall and uses the ring font; at 1 it is 48dp with a 14sp
    // date. At 0.5, for example, the height is 58dp, the dot 6dp and the dot spacing 1.5dp.
    val dateStyle = ringStyle.copy(
        fontSize = androidx.compose.ui.unit.lerp(ringStyle.fontSize, 14.sp, progress),
        lineHeight = androidx.compose.ui.unit.lerp(ringStyle.lineHeight, 17.sp, progress),
    )
    val dotSize = androidx.compose.ui.unit.lerp(7.dp, 5.dp, progress)
    val dotSpacing = androidx.compose.ui.unit.lerp(2.dp, 1.dp, progress)
    val pillHeight = androidx.compose.ui.unit.lerp(68.dp, 48.dp, progress)
    val pillVerticalPadding = androidx.compose.ui.unit.lerp(
        VelnoTraTheme.spacing.sm,
        VelnoTraTheme.spacing.xs,
        progress,
    )

    val pillShape = VelnoTraTheme.shapes.row
    val gap = 6.dp
    val dayCount = days.size

    // fromIndex, toIndex and slide together form the internal pick: slide runs 0 to 1 while the
    // highlight travels from fromIndex to toIndex, and at rest slide is 1 and both indices are
    // equal.
    var fromIndex by remember { mutableIntStateOf(selectedIndex) }
    var toIndex by remember { mutableIntStateOf(selectedIndex) }
    val slide = remember { Animatable(1f) }
    // Lets the effect and the draw blocks see the latest pick lambda without restarting anything.
    val livePick by rememberUpdatedState(pick)

    // Slide the glass from the old pill to the new one, unless motion is
    // reduced, a live pick drives it, or either index is out of range.
    LaunchedEffect(selectedIndex) {
        // Also true on first composition, because toIndex starts at selectedIndex, so the initial
        // selection never animates.
        if (selectedIndex == toIndex) return@LaunchedEffect
        val animated = !reduceMotion &&
            livePick?.invoke() == null &&
            toIndex in days.indices &&
            selectedIndex in days.indices
        if (animated) {
            // If an earlier slide was interrupted, the new one starts from whichever pill the
            // highlight was nearer: below halfway it keeps the old start, otherwise it starts from
            // the old target.
            fromIndex = if (slide.value < 0.5f) fromIndex else toIndex
            toIndex = selectedIndex
            slide.snapTo(0f)
            // Damping ratio 1 brings the highlight to rest without overshooting the target pill.
            slide.animateTo(1f, spring(dampingRatio = 1f, stiffness = 400f))
            // Reached only when the spring finishes; if a newer selection cancels this run, the
            // next run uses slide.value to choose its start.
            fromIndex = toIndex
        } else {
            // Reduced motion, an active caller pick or an out-of-range index makes the highlight
            // jump straight to the new pill.
            fromIndex = selectedIndex
            toIndex = selectedIndex
            slide.snapTo(1f)
        }
    }

    // Called only from draw and layer blocks, so each animation frame reads slide.value at draw
    // time.
    fun currentPick() = livePick?.invoke() ?: DayPick(fromIndex, toIndex, slide.value)

    // Reused across frames; each draw rewinds and refills them.
    val vesselPath = remember { Path() }
    val slotsPath = remember { Path() }

    val weekdays = days.map { it.weekday }
    val measurer = rememberTextMeasurer()
    val labelStyle = VelnoTraTheme.typography.tag.copy(
        fontWeight = VelnoTraTheme.typography.eyebrow.fontWeight,
    )
    // Width in pixels of each uppercase weekday at full label size, measured again only when the
    // weekdays, the style or the measurer change.
    val labelWidths = remember(weekdays, labelStyle, measurer) {
        days.map {
            measurer.measure(
                it.weekday.uppercase(),
                style = labelStyle,
                maxLines = 1,
                softWrap = false,
            ).size.width
        }
    }

    BoxWithConstraints(modifier.fillMaxWidth()) {
        val density = LocalDensity.current
        // Room per pill in pixels: the width left after the gaps, split evenly. For example, 360dp
        // with 7 days and 6dp gaps gives (360 − 36) / 7 ≈ 46.3dp. With no days it is 0, which
        // avoids dividing by zero, and dayLabelScale then returns 1.
        val availablePerDay =
            if (dayCount == 0) 0 else with(density) { ((maxWidth - gap * (dayCount - 1)) / dayCount).roundToPx() }
        // One scale, taken from the widest label, so every weekday shares the same font size.
        val dayLabelScale = dayLabelScale(labelWidths, availablePerDay)
        val label = if (dayLabelScale < 1f) {
            labelStyle.copy(fontSize = labelStyle.fontSize * dayLabelScale)
        } else {
            labelStyle
        }

        Row(
            Modifier
                .fillMaxWidth()
                .selectableGroup(),
            horizontalArrangement = Arrangement.spacedBy(gap),
        ) {
            days.forEachIndexed { index, day ->
                val selected = index == selectedIndex
                val lensPath = remember { Path() }
                val coverageDescription = when (day.coverage) {
                    DayCoverage.Full -> stringResource(R.string.day_coverage_full)
                    DayCoverage.Partial -> stringResource(R.string.day_coverage_partial)
                    DayCoverage.None -> stringResource(R.string.day_coverage_none)
                }
                Box(Modifier.weight(1f)) {
                    // The shadow sits on its own layer under the face so it can fade with
                    // coverage. A pill fully under the highlight loses its shadow, and a pill 44%
                    // covered keeps 56% of it.
                    Box(
                        Modifier
                            .matchParentSize()
                            .graphicsLayer {
                                alpha = 1f - coverOf(currentPick(), index, size.width, gap.toPx())
                            }
                            .velnoTraShadow(VelnoTraTheme.elevation.soft, pillShape),
                    )
                    PillFace(
                        day = day,
                        weekdayColor = colors.textSecondary,
                        dateColor = colors.textPrimary,
                        dotColor = colors.accentMarker,
                        weekdayStyle = label,
                        dateStyle = dateStyle,
                        dotSize = dotSize,
                        gap = dotSpacing,
                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = pillHeight)
                            .clip(pillShape)
                            .drawBehind {
                                // Gets the highlight span in row coordinates, then shifts it into
                                // this pill's local coordinates by subtracting index × stride.
                                val stride = size.width + gap.toPx()
                                val (from, to) = span(currentPick(), stride, size.width)
                                val penLeft = from - index * stride
                                val penRight = to - index * stride
                                // With no overlap the whole pill is painted as surface. Otherwise
                                // the surface is painted everywhere except the highlight shape,
                                // leaving a hole that the accent overlay fills.
                                if (penRight <= 0f || penLeft >= size.width) {
                                    drawRect(colors.surface)
                                } else {
                                    lensPath.set(pillShape, penLeft, penRight, size.height, this)
                                    clipPath(lensPath, ClipOp.Difference) { drawRect(colors.surface) }
                                }
                            }
                            .selectable(selected = selected, role = Role.Tab) { onSelect(index) }
                            .semantics(mergeDescendants = true) {
                                // Merged semantics read the day's accessible name, with its
                                // coverage as the state; the overlay row adds nothing.
                                contentDescription = day.accessibleName
                                stateDescription = coverageDescription
                            }
                            .padding(vertical = pillVerticalPadding),
                    )
                }
            }
        }

        // Accent copy of the pills, clipped to the moving glass; hidden from
        // accessibility services.
        Row(
            Modifier
                .matchParentSize()
                .clearAndSetSemantics {}
                .drawWithContent {
                    if (dayCount == 0) return@drawWithContent
                    // Recomputes one slot width from the full width to match the weight(1f) slots.
                    // For example, 400px, 4 days and a 6px gap give (400 − 18) / 4 = 95.5px.
                    val pillWidth = size.width.pillWidth(gap.toPx(), dayCount)
                    val (penLeft, penRight) = span(currentPick(), gap.toPx() + pillWidth, pillWidth)
                    // An empty or inverted span draws nothing, not even the accent faces.
                    if (penRight <= penLeft) return@drawWithContent
                    // Accent and onAccent faces appear only where the highlight shape overlaps a
                    // pill slot. A highlight stretched across several pills therefore stays out of
                    // the gaps between them.
                    vesselPath.set(pillShape, penLeft, penRight, size.height, this)
                    slotsPath.rewind()
                    val slot = Path().apply { addOutline(pillShape.createOutline(Size(pillWidth, size.height), layoutDirection, this@drawWithContent)) }
                    repeat(dayCount) { i -> slotsPath.addPath(slot, Offset(i * (gap.toPx() + pillWidth), 0f)) }
                    clipPath(slotsPath) {
                        clipPath(vesselPath) {
                            drawRect(colors.accent)
                            this@drawWithContent.drawContent()
                        }
                    }
                },
            horizontalArrangement = Arrangement.spacedBy(gap),
        ) {
            // Same weights and vertical padding as the base row, so the accent text sits exactly
            // over the base text.
            days.forEach { day ->
                PillFace(
                    day = day,
                    weekdayColor = colors.onAccent,
                    dateColor = colors.onAccent,
                    dotColor = colors.onAccent,
                    weekdayStyle = label,
                    dateStyle = dateStyle,
                    dotSize = dotSize,
                    gap = dotSpacing,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(vertical = pillVerticalPadding),
                )
            }
        }
    }
}

/**
 * Scale for the weekday labels so the widest of [widths] fits in [room],
 * never below [MinDayLabelScale].
 */
fun dayLabelScale(widths: List<Int>, room: Int): Float {
    // Worked example: widths [50, 80] and room 60 give floor(60 × 20 / 80) / 20 = 0.75. Room 40
    // gives 0.5, which is raised to 0.7. An empty list, a room of 0 or a widest label that fits
    // all give 1.
    val max = widths.maxOrNull() ?: 0
    return if (max > room && room > 0) {
        // Floor to 1/20 steps.
        maxOf(
            MinDayLabelScale,
            (floor(room * 20f / max) / 20f),
        )
    } else {
        1f
    }
}

private fun stride(width: Float, gap: Float, count: Int): Float = width.pillWidth(gap, count) + gap

/**
 * Left and right edges of the glass for [pick], where pill `i` starts at
 * `i * stride`. While moving, the leading edge runs ahead of the trailing one.
 */
private fun span(pick: DayPick, stride: Float, pillWidth: Float): Pair<Float, Float> {
    // At rest, meaning the same index or progress at or below 0, the highlight sits on pill from;
    // at or above 1 it sits on pill to.
    if (pick.from == pick.to || pick.progress <= 0f) {
        val left = pick.from * stride
        return left to left + pillWidth
    }
    if (pick.progress >= 1f) {
        val left = pick.to * stride
        return left to left + pillWidth
    }
    // head eases out and tail eases in; at progress 0.5, head is 0.75 and tail is 0.25.
    val head = 1f - (1f - pick.progress) * (1f - pick.progress)
    val tail = pick.progress * pick.progress
    val forward = pick.to > pick.from
    // Moving right, the left edge follows tail and the right edge follows head, so the right edge
    // runs ahead and the highlight stretches, then catches up. Moving left swaps them. Example,
    // from 0 to 2 with stride 100, width 90 and progress 0.5: left edge 50, right edge 240.
    val (leadFrac, trailFrac) = if (forward) tail to head else head to tail
    val leadFrom = pick.from * stride
    val leadTo = pick.to * stride
    val leading = leadFrom + (leadTo - leadFrom) * leadFrac
    val trailing = leadFrom + pillWidth + (leadTo - leadFrom) * trailFrac
    return leading to trailing
}

/** Fraction of pill `slot` currently covered by the glass. */
private fun coverOf(pick: DayPick, slot: Int, pillWidth: Float, gap: Float): Float {
    val stride = pillWidth + gap
    val (l, r) = span(pick, stride, pillWidth)
    val left = slot * stride
    val right = left + pillWidth
    // Overlap of the highlight with this slot, divided by the pill width and clamped to 0..1.
    // Continuing the span example (50 to 240): slot 1 (100 to 190) gives 1, slot 0 (0 to 90) gives
    // 40/90 ≈ 0.44, and slot 3 gives 0.
    return ((minOf(r, right) - maxOf(l, left)) / pillWidth).coerceIn(0f, 1f)
}

/**
 * Refills the path with the shape's outline at size (right − left) × height, shifted so its left
 * edge sits at left. During a slide that width can span several pills, so a rounded shape
 * stretches with it.
 */
private fun Path.set(
    shape: Shape,
    left: Float,
    right: Float,
    height: Float,
    scope: DrawScope,
) {
    rewind()
    addOutline(shape.createOutline(Size(right - left, height), scope.layoutDirection, scope))
    translate(Offset(left, 0f))
}

/**
 * Draws a weekday label on one line, a date and a coverage marker; the base row and the accent
 * overlay both use it with different colors.
 */
@Composable
private fun PillFace(
    day: DayPillUi,
    weekdayColor: Color,
    dateColor: Color,
    dotColor: Color,
    weekdayStyle: TextStyle,
    dateStyle: TextStyle,
    dotSize: Dp,
    gap: Dp,
    modifier: Modifier,
) {
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(gap),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = day.weekday.uppercase(),
            color = weekdayColor,
            softWrap = false,
            maxLines = 1,
            style = weekdayStyle,
        )
        Text(
            text = day.date,
            color = dateColor,
            style = dateStyle,
        )
        val motion = VelnoTraTheme.motion
        // The target is 0 for None, but None shows a Spacer instead of a dot. So the fade is only
        // seen when a day gains coverage: the dot fades in after a quick delay.
        val markerAlpha by animateFloatAsState(
            targetValue = if (day.coverage == DayCoverage.None) 0f else 1f,
            animationSpec = tween(
                motion.standard,
                motion.quick,
                motion.easeEnter,
            ),
            label = "dot",
        )
        when (day.coverage) {
            DayCoverage.Full -> Box(
                Modifier
                    .size(dotSize)
                    .graphicsLayer { alpha = markerAlpha }
                    .velnoTraSurface(
                        color = dotColor,
                        shape = CircleShape,
                    ),
            )
            DayCoverage.Partial -> Box(
                Modifier
                    .size(dotSize)
                    .graphicsLayer { alpha = markerAlpha }
                    .velnoTraSurface(
                        color = Color.Transparent,
                        shape = CircleShape,
                        borderColor = dotColor,
                        borderWidth = 1.3.dp,
                    ),
            )
            // A spacer of the same size keeps every pill the same height whatever its coverage.
            DayCoverage.None -> Spacer(Modifier.size(dotSize))
        }
    }
}

/**
 * Width of one of count equal slots after count − 1 gaps; a count of 1 gives the full width. The
 * overlay's draw block returns early before a count of 0 reaches this.
 */
private fun Float.pillWidth(gap: Float, count: Int): Float = (this - gap * (count - 1)) / count

/**
 * Plan-progress text next to a fraction bar, worded by a single plural string.
 */
@Composable
fun PlanProgressLine(
    planned: Int,
    total: Int,
    modifier: Modifier = Modifier,
    label: String = pluralStringResource(R.plurals.plan_progress, total, planned, total),
    visible: Boolean = true,
) {
    val motion = VelnoTraTheme.motion
    val reducedMotion = rememberReducedMotion()
    // The whole line fades in when it becomes visible.
    val lineAlpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = if (reducedMotion) {
            snap()
        } else {
            // With reduced motion the line appears or disappears at once.
            tween(motion.standard, 0, motion.easeEnter)
        },
        label = "progress in",
    )
    // The first time the line becomes visible, the bar fills slower and
    // after a delay; later changes use the regular tween.
    var entered by remember { mutableStateOf(visible) }
    // Fraction for the bar; for example, 3 of 7 gives about 0.43. Hiding the line or a total of 0
    // gives 0, so hiding also drains the bar and zero never becomes a divisor.
    val target = if (visible && total != 0) planned.toFloat() / total.toFloat() else 0f
    // entered starts as visible, so a line shown from the start never gets the slow entry. A line
    // that starts hidden gets it on its first show: twice the emphasized duration, delayed by
    // standard − quick/2.
    val barMotion: AnimationSpec<Float> = if (!entered && visible) {
        tween(motion.emphasized * 2, motion.standard - motion.quick / 2, motion.easeStandard)
    } else {
        tween(motion.emphasized, 0, motion.easeStandard)
    }
    // Runs after the composition that made the line visible, so that composition still builds the
    // entry spec; later ones use the regular spec.
    LaunchedEffect(visible) { if (visible) entered = true }
    Row(
        modifier
            .fillMaxWidth()
            .graphicsLayer { alpha = lineAlpha },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A label change crossfades: the new text fades in after a quick/2 delay while the old
        // fades out over quick. SizeTransform without clipping lets the width change without
        // cutting the text.
        AnimatedContent(
            targetState = label,
            transitionSpec = {
                (fadeIn(
                    tween(
                        motion.standard,
                        motion.quick / 2,
                        motion.easeEnter,
                    ),
                ) togetherWith fadeOut(tween(motion.quick, 0, motion.easeExit)))
                    .using(SizeTransform(clip = false))
            },
            label = "progress words",
        ) { word ->
            Text(
                text = word,
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.accentText,
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // The same label also serves as the bar's content description.
        LinearProgress(
            progress = target,
            contentDescription = label,
            modifier = Modifier.weight(1f),
            spec = barMotion,
        )
    }
}

/**
 * Panel row with an optional 36dp dish plate, an eyebrow over body text, and a compact soft action
 * button. The plate appears only when dishDescription is non-null; painter may still be null then.
 */
@Composable
fun CollapsedSummaryCard(
    eyebrow: String,
    text: String,
    actionLabel: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    dishDescription: String? = null,
) {
    VelnoTraPanel(modifier = modifier, shape = VelnoTraTheme.shapes.block) {
        Row(
            Modifier.padding(
                VelnoTraTheme.spacing.lg,
                VelnoTraTheme.spacing.md,
                VelnoTraTheme.spacing.md,
                VelnoTraTheme.spacing.md,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (dishDescription != null) {
                DishPlate(painter, dishDescription, size = 36.dp)
                Spacer(Modifier.width(VelnoTraTheme.spacing.md + 2.dp))
            }
            Column(Modifier.weight(1f)) {
                Eyebrow(eyebrow)
                Text(text, color = VelnoTraTheme.colors.textSecondary, style = VelnoTraTheme.typography.body)
            }
            VelnoTraButton(
                text = actionLabel,
                onClick = onAction,
                style = ButtonStyle.Soft,
                size = ButtonSize.Compact,
            )
        }
    }
}

/**
 * Tappable placeholder card with a title on the left and a chevron on the right.
 */
@Composable
fun NextDayCard(
    title: String,
    actionLabel: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The whole panel takes the tap, with actionLabel as the click label; the chevron has no
    // description of its own.
    VelnoTraPanel(
        modifier = modifier,
        tone = PanelTone.Placeholder,
        onClick = onAction,
        onClickLabel = actionLabel,
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = VelnoTraTheme.sizes.controlCompact + VelnoTraTheme.spacing.sm * 2)
                .padding(
                    start = VelnoTraTheme.spacing.cardPadding,
                    end = VelnoTraTheme.spacing.cardPadding +
                        (VelnoTraTheme.sizes.minTouchTarget - VelnoTraTheme.sizes.controlCompact) / 2,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                title,
                style = VelnoTraTheme.typography.label,
                color = colors.textPrimary,
                maxLines = 1,
                modifier = Modifier.weight(1f),
            )
            VelnoTraIcon(
                VelnoTraIcons.chevron,
                null,
                size = 16.dp,
                tint = colors.accentText,
            )
        }
    }
}

/**
 * Previous and next buttons frame an animated label that shows the title and subtitle separated by
 * a dot.
 */
@Composable
fun WeekNavigator(
    title: String,
    subtitle: String,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
    /**
     * Orders the displayed weeks: a change slides the label toward the later
     * week. Null is treated as 0.
     */
    position: Long? = null,
) {
    val motion = VelnoTraTheme.motion
    val reducedMotion = rememberReducedMotion()
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RoundIconButton(VelnoTraIcons.chevronLeft, stringResource(R.string.week_previous), onPrevious)
        // contentKey is the position alone. When it changes, the label slides, forward when the
        // new position is greater. A title or subtitle change at the same position updates in
        // place with no transition; null and 0 share one key.
        AnimatedContent(
            targetState = Triple(position ?: 0L, title, subtitle),
            transitionSpec = {
                slideAlong(
                    forward = targetState.first > initialState.first,
                    motion = motion,
                    reduced = reducedMotion,
                )
            },
            contentAlignment = Alignment.Center,
            label = "week",
            contentKey = { it.first },
            modifier = Modifier.weight(1f),
        ) { (_, turnTitle, turnRange) ->
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    turnTitle,
                    style = VelnoTraTheme.typography.label,
                    color = VelnoTraTheme.colors.textPrimary,
                )
                Text(
                    "  ·  $turnRange",
                    style = VelnoTraTheme.typography.fine,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            }
        }
        RoundIconButton(VelnoTraIcons.chevron, stringResource(R.string.week_next), onNext)
    }
}

@Composable
fun ProposalLink(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The whole row is the touch target, at least the minimum touch size.
    Row(
        modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget)
            .clickable(role = Role.Button, onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so only the text describes the link.
        VelnoTraIcon(
            VelnoTraIcons.sparkles,
            null,
            size = VelnoTraTheme.iconSizes.inline,
            tint = colors.proposal.accent,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        Text(text, color = colors.proposal.text, style = VelnoTraTheme.typography.captionStrong)
    }
}

@VelnoTraPreviews
@Composable
private fun DayPreview() {
    PreviewSurface {
        Column(Modifier.padding(VelnoTraTheme.spacing.xl)) {
            // The slider drives collapse from 0 to 1 to preview the interpolation. onSelect
            // ignores taps, so the highlight stays on pill 0.
            var progress by remember { mutableStateOf(0f) }
            Slider(progress, { progress = it }, valueRange = 0f..1f)
            DayStrip(
                listOf(
                    DayPillUi("Today", "28", DayCoverage.Partial, "today — dinner missing"),
                    DayPillUi("Tmrw", "29", DayCoverage.Full, "planned"),
                    DayPillUi("Wed", "30", DayCoverage.Full, "planned"),
                    DayPillUi("Thu", "1", DayCoverage.None, "not planned"),
                ),
                selectedIndex = 0,
                onSelect = {},
                collapse = progress,
            )
            CollapsedSummaryCard("Today", "2 planned · 1 skipped", "Quick day", {})
            VelnoTraButton("Review plan", {}, style = ButtonStyle.Secondary)
            ProposalLink("Adjust with AI", {})
        }
    }
}
