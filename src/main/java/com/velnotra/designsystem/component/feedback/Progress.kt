package com.velnotra.designsystem.component.feedback

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.meal.MealStat
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.circleFit
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * Circular progress ring.
 *
 * Encodes a 0..1 fraction plus any [content] drawn in the centre — value, unit, or none.
 * [surfaced] draws the ring on a raised surface with a soft well behind it. The progress is exposed
 * once via [contentDescription] and announced as a determinate range; the centre content is cleared
 * from the a11y tree.
 */
@Composable
fun ProgressRing(
    progress: Float,
    contentDescription: String,
    modifier: Modifier = Modifier,
    ringSize: Dp = 74.dp,
    strokeWidth: Dp = 5.dp,
    tone: RingTone = RingTone.Accent,
    surfaced: Boolean = false,
    content: @Composable () -> Unit = {},
) {
    val colors = VelnoTraTheme.colors
    val accent = if (tone == RingTone.Proposal) colors.proposal.accent else colors.accent
    val reduced = rememberReducedMotion()
    // Values outside 0..1 are clamped, so the arc never sweeps more than a full turn or backwards.
    val target = progress.coerceIn(0f, 1f)
    val animated by animateFloatAsState(
        targetValue = target,
        animationSpec = tween(if (reduced) 0 else VelnoTraTheme.motion.emphasized, easing = VelnoTraTheme.motion.easeStandard),
        label = "ring",
    )
    // The announced value is the caller's fraction, not the tweening frame.
    val shown = modifier
        .size(ringSize)
        .let { if (surfaced) it.velnoTraSurface(color = colors.surface, shape = CircleShape, elevation = VelnoTraTheme.elevation.lift) else it }
        .semantics(mergeDescendants = true) {
            this.contentDescription = contentDescription
            progressBarRangeInfo = ProgressBarRangeInfo(progress.coerceIn(0f, 1f), 0f..1f)
        }
    // The 8% inset leaves room for the raised surface around the ring. Without [surfaced], the
    // canvas fills [ringSize].
    val wellInset = if (surfaced) ringSize * 0.08f else 0.dp

    Box(modifier = shown, contentAlignment = Alignment.Center) {
        if (surfaced) {
            // The well's side equals the ring's inner edge. At 74dp with a 5dp stroke, the inset
            // is 5.92dp, the canvas is 62.16dp and the well is 52.16dp, so the well fills exactly
            // the hole inside the stroke.
            Box(
                Modifier
                    .size(ringSize - wellInset * 2 - strokeWidth * 2)
                    .velnoTraSurface(color = colors.surfaceSoft, shape = CircleShape),
            )
        }
        Canvas(Modifier.size(ringSize - wellInset * 2)) {
            val stroke = strokeWidth.toPx()
            // The stroke is centred on the arc path. Shrinking the diameter by one stroke and
            // offsetting by half a stroke keeps the whole stroke inside the canvas.
            val diameter = this.size.minDimension - stroke
            val topLeft = Offset(stroke / 2f, stroke / 2f)
            val arcSize = Size(diameter, diameter)
            drawArc(
                color = colors.backgroundDeep,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = Stroke(stroke),
            )
            // This arc is drawn after the full track so it sits on top. It starts at -90°, which
            // is 12 o'clock, and sweeps clockwise by the animated fraction.
            drawArc(
                color = accent,
                startAngle = -90f,
                sweepAngle = 360f * animated,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = Stroke(stroke, cap = StrokeCap.Round),
            )
        }
        // The ring carries the announcement — stated once on the parent, not re-read child by child.
        Box(Modifier.clearAndSetSemantics { }) { content() }
    }
}

/**
 * Ring centre label: a figure with a small uppercase [unit] caption beneath. [large] uses the larger
 * figure style; otherwise the compact one. Decorative for the a11y tree — the enclosing
 * [ProgressRing] owns the announcement.
 */
@Composable
fun RingLabel(
    value: String,
    unit: String?,
    modifier: Modifier = Modifier,
    large: Boolean = false,
) {
    val colors = VelnoTraTheme.colors
    val typography = VelnoTraTheme.typography
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = value,
            color = colors.textPrimary,
            style = if (large) typography.progressValue else typography.statNumber,
        )
        if (unit != null) {
            Text(
                unit.uppercase(),
                color = colors.textSecondary,
                style = typography.tag.copy(fontWeight = typography.eyebrow.fontWeight),
            )
        }
    }
}

/**
 * A stat in a ring: a figure and unit inside a soft circular well, with a label beneath. The group is
 * announced by a single spoken description, so the in-ring text and the label are cleared from the
 * a11y tree.
 */
@Composable
fun StatRing(
    value: String,
    unit: String,
    label: String,
    modifier: Modifier = Modifier,
    large: Boolean = false,
    ringSize: Dp = if (large) VelnoTraTheme.sizes.statRingLarge else VelnoTraTheme.sizes.statRing,
) {
    StatRingWith(
        value = value,
        unit = unit,
        label = label,
        ringModifier = Modifier.circleFit(ringSize),
        modifier = modifier,
        large = large,
    )
}

/**
 * A row of stat rings in equal columns, all sharing one ring size.
 *
 * Each ring face is measured first; [ringFit] picks the largest size a face needs (at least the base
 * ring size), clamped to one column's share of the width, and scales the text down when it can't fit.
 */
@Composable
fun StatRings(
    stats: List<MealStat>,
    modifier: Modifier = Modifier,
    large: Boolean = false,
    spacing: Dp = VelnoTraTheme.spacing.xl,
) {
    // An empty list emits nothing. This also keeps the share division below from dividing by zero.
    if (stats.isEmpty()) return
    val baseDimension = if (large) VelnoTraTheme.sizes.statRingLarge else VelnoTraTheme.sizes.statRing
    // This must equal the padding StatRingWith puts inside the face. Otherwise the measured need
    // and the drawn face would differ.
    val ringPadding = VelnoTraTheme.spacing.sm
    SubcomposeLayout(modifier.fillMaxWidth()) { constraints ->
        val spacingPx = spacing.roundToPx()
        // Each column gets its equal part of the width left after the gaps, rounded down. It is
        // floored at 0 when the gaps alone exceed the width.
        val share = if (constraints.hasBoundedWidth) {
            ((constraints.maxWidth - spacingPx * (stats.size - 1)) / stats.size).coerceAtLeast(0)
        } else {
            // With unbounded width, no column limit applies, so [ringFit] never shrinks the ring
            // or scales the text.
            Int.MAX_VALUE
        }
        // Measure each face unconstrained to learn the size it needs.
        val measures = subcompose("faces") {
            stats.forEach { stat ->
                RingFace(
                    value = stat.value,
                    unit = stat.unit,
                    large = large,
                    modifier = Modifier.padding(ringPadding),
                )
            }
        }
        // Unbounded constraints report each face's natural size. The larger of width and height is
        // taken because the face must fit inside a circle whose side is that one number.
        val needs = measures.map { measure -> measure.measure(Constraints()).let { maxOf(it.width, it.height) } }
        // The need was measured with [ringPadding] on both sides, so twice that padding is passed.
        // This lets [ringFit] scale only the text area inside it.
        val fit = ringFit(needs, baseDimension.roundToPx(), share, ringPadding.roundToPx() * 2)
        val ringDimension = fit.side.toDp()
        // This is the second pass, composed with the shared size and text scale just decided. Its
        // only root is the Row, which makes single() hold.
        val row = subcompose("row") {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top,
            ) {
                stats.forEach { stat ->
                    StatRingWith(
                        stat.value,
                        stat.unit,
                        stat.label,
                        Modifier.circleFit(ringDimension),
                        Modifier.weight(1f, fill = false),
                        large,
                        fit.textScale,
                    )
                }
            }
        }.single().measure(constraints)
        layout(row.width, row.height) { row.placeRelative(0, 0) }
    }
}

@Composable
private fun StatRingWith(
    value: String,
    unit: String,
    label: String,
    ringModifier: Modifier,
    modifier: Modifier,
    large: Boolean,
    // Scale applied to the face's text styles.
    fontScale: Float = 1f,
) {
    val colors = VelnoTraTheme.colors
    val typography = VelnoTraTheme.typography
    // The label, value and unit are combined into one phrase so that the whole stat is read as a
    // single item.
    val spoken = uiText(R.string.control_stat_ring_spoken, label, value, unit).resolve()
    Column(
        modifier.semantics(mergeDescendants = true) { contentDescription = spoken },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        RingFace(
            value = value,
            unit = unit,
            large = large,
            fontScale = fontScale,
            modifier = Modifier
                .velnoTraSurface(
                    color = colors.surfaceSoft,
                    shape = CircleShape,
                    borderColor = if (large) null else colors.hairline,
                )
                .then(ringModifier)
                .padding(VelnoTraTheme.spacing.sm)
                .clearAndSetSemantics { },
        )
        Text(
            text = label,
            color = colors.textSecondary,
            style = (if (large) typography.captionStrong else typography.statLabel)
                .copy(lineBreak = LineBreak.Heading),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 7.dp).clearAndSetSemantics { },
        )
    }
}

/** The ring face: the figure over a one-line unit, both scaled by [fontScale]. Only the compact face
 *  uppercases its unit. */
@Composable
private fun RingFace(value: String, unit: String, large: Boolean, modifier: Modifier, fontScale: Float = 1f) {
    val colors = VelnoTraTheme.colors
    val typography = VelnoTraTheme.typography
    val valueStyle = if (large) typography.statNumber else typography.statValue
    val unitStyle = if (large) typography.fine else typography.statUnit
    Column(
        modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = value,
            color = colors.textPrimary,
            style = valueStyle.copy(fontSize = valueStyle.fontSize * fontScale),
            softWrap = false,
            maxLines = 1,
        )
        // The large face keeps the caller's casing; the compact one uppercases.
        Text(
            text = if (large) unit else unit.uppercase(),
            color = colors.textTertiary,
            style = unitStyle.copy(fontSize = unitStyle.fontSize * fontScale),
            softWrap = false,
            maxLines = 1,
        )
    }
}

/**
 * Picks the shared ring size for [needs] (each face's measured size): the largest need, but at least
 * [min], as long as it fits one column's [share]. Otherwise the ring takes [share] and the text is
 * scaled by the room left inside it after [padding].
 */
internal fun ringFit(needs: List<Int>, min: Int, share: Int, padding: Int): RingFit {
    // An empty list gives 0, so the result then rests on [min] alone.
    val needed = needs.maxOrNull() ?: 0
    val faceWidth = maxOf(min, needed)
    if (faceWidth <= share) return RingFit(faceWidth, 1f)
    // Clamped so the slot is never negative and the divisor never zero.
    val slot = (share - padding).coerceAtLeast(0)
    val faceNeed = (needed - padding).coerceAtLeast(1)
    // For example, needs [120, 90] with min 100, share 110 and padding 16 give faceWidth 120,
    // which is over 110. The ring takes 110 and the text scale is 94 / 104 ≈ 0.90. The cap at 1
    // covers the case where [min] alone overflows the share. With needs [80], min 100, share 90
    // and padding 16, the ratio is 74 / 64 ≈ 1.16, and the cap holds it at 1 so the text is never
    // enlarged.
    return RingFit(share, (slot.toFloat() / faceNeed).coerceAtMost(1f))
}

/** Linear progress bar: a deep track with an animated fill. [spec] overrides the default tween.
 *  Exposed as a determinate range. */
@Composable
fun LinearProgress(
    progress: Float,
    contentDescription: String,
    modifier: Modifier = Modifier,
    color: Color = VelnoTraTheme.colors.accent,
    spec: AnimationSpec<Float>? = null,
) {
    val reduced = rememberReducedMotion()
    val animatedSpec = when {
        // Reduced motion takes precedence over a caller-supplied [spec].
        reduced -> tween<Float>(0)
        spec != null -> spec
        else -> tween(VelnoTraTheme.motion.standard)
    }
    val animated by animateFloatAsState(
        progress.coerceIn(0f, 1f), animationSpec = animatedSpec, label = "bar",
    )
    Box(
        modifier
            .fillMaxWidth()
            .height(4.dp)
            .clip(CircleShape)
            .background(VelnoTraTheme.colors.backgroundDeep)
            .semantics {
                this.contentDescription = contentDescription
                progressBarRangeInfo = ProgressBarRangeInfo(progress.coerceIn(0f, 1f), 0f..1f)
            },
    ) {
        // The fill width is the animated fraction of the track. Clipping to a circle rounds both
        // ends of the fill.
        Box(Modifier.fillMaxHeight().fillMaxWidth(animated).clip(CircleShape).background(color))
    }
}

/** Page-indicator dots; the active one stretches to a capsule. Announces the position. */
@Composable
fun PageDots(
    count: Int,
    current: Int,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The position is spoken one-based, so the index 1 reads as page 2.
    val position = stringResource(R.string.control_page_of, current + 1, count)
    Row(
        modifier.semantics(mergeDescendants = false) { contentDescription = position },
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No dot is highlighted if [current] is outside 0 until [count]. A [count] of 0 draws
        // nothing.
        repeat(count) { i ->
            Box(
                Modifier
                    .height(6.dp)
                    .width(if (i == current) 18.dp else 6.dp)
                    .clip(CircleShape)
                    .background(if (i == current) colors.accent else colors.backgroundDeep),
            )
        }
    }
}

/** Inline spinner: an open stroke arc orbiting over a faint track. Static under reduced motion.
 *  Announces [contentDescription] when it is not null. */
@Composable
fun Spinner(
    modifier: Modifier = Modifier,
    size: Dp = 22.dp,
    color: Color = VelnoTraTheme.colors.proposal.accent,
    contentDescription: String? = stringResource(R.string.control_in_progress),
    trackColor: Color = VelnoTraTheme.colors.backgroundDeep,
) {
    val reduced = rememberReducedMotion()
    // The transition is created even under reduced motion. In that case, only the drawn start
    // angle ignores it.
    val transition = rememberInfiniteTransition(label = "spinner")
    // A steady orbit over the token spinner period.
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(VelnoTraTheme.motion.spinnerPeriod, easing = LinearEasing), RepeatMode.Restart),
        label = "angle",
    )
    // Fully decorative when [contentDescription] is null.
    Canvas(
        modifier
            .size(size)
            .semantics(mergeDescendants = false) {
                // Nothing is set when the description is null, so the spinner then adds no
                // description.
                if (contentDescription != null) this.contentDescription = contentDescription
            },
    ) {
        // This uses the same inset arithmetic as ProgressRing, so the stroke stays inside [size].
        val stroke = 2.5.dp.toPx()
        val diameter = this.size.minDimension - stroke
        val topLeft = Offset(stroke / 2f, stroke / 2f)
        val arcSize = Size(diameter, diameter)
        // The faint full track, then a 100° arc sweeping around it.
        drawArc(trackColor, 0f, 360f, useCenter = false, topLeft = topLeft, size = arcSize, style = Stroke(stroke))
        drawArc(
            color,
            startAngle = if (reduced) -90f else angle - 90f,
            sweepAngle = 100f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = Stroke(stroke, cap = StrokeCap.Round),
        )
    }
}

@VelnoTraPreviews
@Composable
private fun ProgressPreview() = PreviewSurface {
    val motion = VelnoTraTheme.motion
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            ProgressRing(progress = 0.62f, contentDescription = "62", surfaced = true) {
                RingLabel("62", "сн.")
            }
            ProgressRing(progress = 1f, contentDescription = "100", tone = RingTone.Proposal, surfaced = true)
            ProgressRing(progress = 0.34f, contentDescription = "34", ringSize = 28.dp, strokeWidth = 3.dp)
        }
        // Illustrative values.
        StatRings(
            stats = listOf(MealStat("560", "KCAL", "Энергия"), MealStat("42г", "БЕЛКИ", "Белки"), MealStat("18г", "ЖИРЫ", "Жиры")),
            large = true,
        )
        PageDots(count = 5, current = 1)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            LinearProgress(0.34f, "34", modifier = Modifier.weight(1f), spec = tween(motion.standard))
            Spinner(Modifier.size(22.dp))
        }
    }
}
