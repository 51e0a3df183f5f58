package com.velnotra.designsystem.component.chip

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

/** Font-scale floor below which a crowded label wraps to two lines instead of shrinking. */
const val MinLabelScale = 0.8f

/**
 * Pill-shaped segmented control: one segment per entry of [options], all sharing
 * one pill container; the active segment is rendered by a sliding highlight that
 * glides toward the selection.
 *
 * Label sizing: the font scales down in 5% steps until the longest label fits its
 * segment on one line, wrapping to two lines only below the [MinLabelScale] floor.
 *
 * Motion: the highlight animates between segments; under Reduce Motion it snaps.
 * With [instant], a tap commits the selection right away instead of first sliding
 * the highlight to the tapped segment.
 *
 * Each segment is exposed as a [Modifier.selectable] (Role.Tab) carrying its own
 * label, so a screen reader can tell the options apart and which one is active.
 */
@Composable
fun SegmentedControl(
    options: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    style: SegmentedStyle = SegmentedStyle.Sunken,
    instant: Boolean = false,
) {
    val colors = VelnoTraTheme.colors
    val motion = VelnoTraTheme.motion
    val reducedMotion = rememberReducedMotion()
    val scope = rememberCoroutineScope()

    // Latest selection, read after animation suspensions to decide whether to
    // finish at the animated target or re-aim at it (see onClick below).
    val currentSelected = rememberUpdatedState(selectedIndex)

    // The initial value is read once; later changes to selectedIndex reach the thumb only through
    // the effect below.
    val thumbPosition = remember { Animatable(selectedIndex.toFloat()) }
    val animationSpec = tween<Float>(motion.standard, easing = motion.easeStandard)
    // A new selectedIndex restarts this effect, cancelling any slide still running toward the
    // previous one.
    LaunchedEffect(selectedIndex) {
        if (reducedMotion) {
            thumbPosition.snapTo(selectedIndex.toFloat())
        } else {
            thumbPosition.animateTo(selectedIndex.toFloat(), animationSpec)
        }
    }

    val containerShadow = if (style == SegmentedStyle.Accent) VelnoTraTheme.elevation.soft else null
    val containerColor = if (style == SegmentedStyle.Sunken) {
        colors.backgroundDeep.copy(alpha = 0.7f)
    } else {
        colors.surface
    }
    val thumbColor = if (style == SegmentedStyle.Sunken) colors.surface else colors.accent
    val thumbShadow = if (style == SegmentedStyle.Sunken) VelnoTraTheme.elevation.soft else null
    // Sunken segments sit on the surface thumb; other styles sit on the accent thumb.
    val activeContent = if (style == SegmentedStyle.Sunken) colors.textPrimary else colors.onAccent
    val inactiveContent = colors.textSecondary

    // Both the sizing decision in BoxWithConstraints below and the Row's
    // per-segment Text read these, so they must match exactly or a label
    // could be measured against one font but rendered with another.
    val baseStyle = VelnoTraTheme.typography.label
    val horizontalContentPadding = VelnoTraTheme.spacing.md
    val textMeasurer = rememberTextMeasurer()

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(containerColor, VelnoTraTheme.shapes.pill, containerShadow)
            .padding(4.dp),
    ) {
        val density = LocalDensity.current
        val paddingPx = with(density) { horizontalContentPadding.roundToPx() }
        // Room left for a label inside one equal-width segment.
        val segmentWidthPx = (constraints.maxWidth / options.size - paddingPx * 2).coerceAtLeast(0)
        // Refitting happens only when the labels, style, available width or measurer change.
        val labelFit = remember(options, baseStyle, segmentWidthPx, textMeasurer) {
            segmentFit(
                widths = options.map {
                    // Labels are measured unwrapped at the base style, so their widths compare
                    // directly against room at scale 1.
                    textMeasurer.measure(it, baseStyle, softWrap = false, maxLines = 1).size.width
                },
                room = segmentWidthPx,
            )
        }
        // At scale 1 the base style is reused unchanged rather than copied.
        val labelStyle = if (labelFit.scale < 1f) {
            baseStyle.copy(fontSize = baseStyle.fontSize * labelFit.scale)
        } else {
            baseStyle
        }

        // Sliding highlight — a fixed segment-width box whose offset tracks the
        // animated thumb position.
        Box(modifier = Modifier.matchParentSize()) {
            // Its width matches one weight(1f) segment of the Row below, since both fill the same
            // padded container.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f / options.size)
                    .fillMaxHeight()
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        layout(placeable.width, placeable.height) {
                            placeable.placeRelative(
                                x = (thumbPosition.value * placeable.width).roundToInt(),
                                y = 0,
                            )
                        }
                    }
                    .velnoTraSurface(thumbColor, VelnoTraTheme.shapes.pill, thumbShadow),
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectableGroup(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            options.forEachIndexed { index, label ->
                val selected = index == selectedIndex
                val onClick: () -> Unit = {
                    // Under Reduce Motion or on reselecting the current segment, commit at once.
                    if (reducedMotion || index == currentSelected.value) {
                        onSelect(index)
                    } else if (instant) {
                        // Instant controls commit without sliding the highlight first.
                        onSelect(index)
                    } else {
                        // Slide to the tapped segment, commit, wait a frame, and if a newer
                        // selection has been committed meanwhile, re-aim the thumb at it.
                        scope.launch {
                            // Animatable cancels an in-flight animation when another animateTo
                            // starts, so if selectedIndex changes mid-slide, this call is
                            // cancelled and onSelect below is not reached.
                            thumbPosition.animateTo(index.toFloat(), animationSpec)
                            onSelect(index)
                            // Waiting one frame lets the recomposition triggered by onSelect
                            // update currentSelected before it is compared.
                            withFrameNanos { }
                            // The parent may keep a different index than the one tapped; the thumb
                            // then returns to what is actually selected.
                            if (currentSelected.value != index) {
                                thumbPosition.animateTo(currentSelected.value.toFloat(), animationSpec)
                            }
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .defaultMinSize(minHeight = VelnoTraTheme.sizes.control)
                        .clip(VelnoTraTheme.shapes.pill)
                        .selectable(selected = selected, role = Role.Tab, onClick = onClick),
                    contentAlignment = Alignment.Center,
                ) {
                    // Text color follows the normalized thumb position so the
                    // active label fades in exactly as the highlight settles.
                    val distance = abs(thumbPosition.value - index).coerceAtMost(1f)
                    // The fraction is 1 when the thumb is exactly on this segment and 0 once it is
                    // a full segment or more away; at position 0.25, segment 0 gets 0.75 and
                    // segment 1 gets 0.25.
                    val activeFraction = 1f - distance
                    Text(
                        text = label,
                        modifier = Modifier.padding(horizontal = horizontalContentPadding),
                        color = androidx.compose.ui.graphics.lerp(
                            inactiveContent,
                            activeContent,
                            activeFraction,
                        ),
                        // Two-line labels are centered.
                        textAlign = if (labelFit.lines > 1) TextAlign.Center else TextAlign.Unspecified,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = labelFit.lines > 1,
                        maxLines = labelFit.lines,
                        style = labelStyle,
                    )
                }
            }
        }
    }
}

/**
 * The label treatment for one segmented control: the scale ladder first (base
 * size holds unless the label would overflow), the 2-line wrap only below the
 * [MinLabelScale] floor.
 */
fun segmentFit(widths: List<Int>, room: Int): SegmentFit {
    // An empty width list yields 0, which fits any non-negative room at full size on one line.
    val longest = widths.maxOrNull() ?: 0
    if (longest <= room) return SegmentFit(scale = 1f, lines = 1)
    // Scale in 5% steps.
    val reached = kotlin.math.floor(room * 20f / longest) / 20f
    return if (reached >= MinLabelScale) {
        SegmentFit(scale = reached, lines = 1)
    } else {
        // Below the floor the scale is pinned at MinLabelScale and two lines are allowed; a label
        // too long even for that is still cut by the Text's ellipsis.
        SegmentFit(scale = MinLabelScale, lines = 2)
    }
}

@VelnoTraPreviews
@Composable
private fun SegmentedPreview() {
    PreviewSurface {
        SegmentedControl(
            options = listOf("Day", "Week", "Month"),
            selectedIndex = 0,
            onSelect = {},
        )
    }
}
