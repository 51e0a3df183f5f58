/*
 * Builds loading placeholders for content that is not ready yet. SkeletonBlock clips a Box to a
 * shape and paints it with the private shimmer modifier. SkeletonLine and SkeletonCard preset the
 * block's size and shape, and the Rows, MealCards, Hero and Tiles layouts arrange placeholders
 * inside panels. The shimmer reads the theme's reduced-motion setting, then either paints a flat
 * fill or sweeps a gradient. SkeletonGroup wraps any placeholder content so assistive technology
 * hears one label instead of the individual shapes.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion

/** A polite live region announcing [label] in place of its placeholder content. */
@Composable
fun SkeletonGroup(
    label: String,
    modifier: Modifier = Modifier,
    vertical: Arrangement.Vertical = Arrangement.spacedBy(VelnoTraTheme.spacing.section),
    content: @Composable ColumnScope.() -> Unit,
) {
    // clearAndSetSemantics drops the semantics of everything inside content, so a screen reader
    // meets the group as a single node that reads label. The Polite live region lets a change of
    // label be announced without interrupting speech already in progress.
    Column(
        modifier = modifier.clearAndSetSemantics {
            contentDescription = label
            liveRegion = LiveRegionMode.Polite
        },
        verticalArrangement = vertical,
        content = content,
    )
}

/** Shimmering placeholder block the shape and size of the loading content. */
@Composable
fun SkeletonBlock(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(6.dp),
) {
    // The caller's modifier comes first, so its size and padding decide the area the shimmer
    // fills. Clipping comes before shimmer, so the gradient background is painted only inside
    // shape.
    Box(
        modifier
            .clip(shape)
            .shimmer(),
    )
}

/** A card placeholder: a shimmering block in the card shape, at least a card plate tall. */
@Composable
fun SkeletonCard(modifier: Modifier = Modifier) =
    SkeletonBlock(modifier.defaultMinSize(minHeight = VelnoTraTheme.sizes.plateCard), VelnoTraTheme.shapes.card)

/** A text-line placeholder. Pill-shaped at half the [height]. */
@Composable
fun SkeletonLine(
    modifier: Modifier = Modifier,
    width: Dp? = null,
    fraction: Float = 1f,
    height: Dp = 12.dp,
) {
    // An explicit width wins and fraction is then ignored; otherwise the line fills that fraction
    // of the available width. A corner radius of half the height rounds the ends fully, e.g. the
    // default 12.dp height gets 6.dp corners.
    SkeletonBlock(
        modifier = (if (width != null) modifier.width(width) else modifier.fillMaxWidth(fraction))
            .height(height),
        shape = RoundedCornerShape(height / 2),
    )
}

/**
 * The row-list loading state: a multi-row panel, each row a
 * round plate-proxy beside a label and value line.
 */
@Composable
fun SkeletonRows(modifier: Modifier = Modifier, rows: Int = 3, size: Dp = VelnoTraTheme.sizes.plateRow) {
    VelnoTraPanel(modifier) {
        // Dividers go only before rows after the first, so 3 rows get 2 dividers; rows of 0 or
        // less leave an empty panel.
        repeat(rows) { index ->
            if (index > 0) VelnoTraDivider()
            // The vertical padding is the theme's md step plus 2.dp.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = VelnoTraTheme.spacing.lg,
                        vertical = VelnoTraTheme.spacing.md + 2.dp,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A size-by-size circle stands in for the row's plate, followed by a fixed gap;
                // the weighted column then takes the rest of the row width.
                SkeletonBlock(Modifier.size(size), CircleShape)
                Spacer(Modifier.width(VelnoTraTheme.spacing.lg))
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                    SkeletonLine(width = 56.dp, height = 9.dp)
                    // The value line alternates between 70% and 55% of the column width on even
                    // and odd rows, so stacked rows do not look identical.
                    SkeletonLine(fraction = if (index % 2 == 0) 0.7f else 0.55f, height = 14.dp)
                }
            }
        }
    }
}

/** The meal-card stream loading state. */
@Composable
fun SkeletonMealCards(modifier: Modifier = Modifier, count: Int = 3) {
    // count sets how many panels are stacked, spaced by the section spacing; a count of 0 draws an
    // empty column.
    Column(modifier, verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.section)) {
        // Each card is a panel holding the card skeleton: a caption line, then a tile beside two lines.
        repeat(count) { VelnoTraPanel(content = ComposableSingletons_SkeletonKt.`lambda-1`) }
    }
}

/** The hero loading state: one tall panel, plate-proxy centered. */
@Composable
fun SkeletonHero(modifier: Modifier = Modifier, size: Dp = VelnoTraTheme.sizes.plateHero) {
    VelnoTraPanel(modifier) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = VelnoTraTheme.spacing.cardPadding,
                    vertical = VelnoTraTheme.spacing.xxl,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            SkeletonBlock(Modifier.size(size), CircleShape)
            Spacer(Modifier.height(VelnoTraTheme.spacing.xs))
            SkeletonLine(width = 96.dp, height = 9.dp)
            SkeletonLine(fraction = 0.6f, height = 24.dp)
            SkeletonLine(fraction = 0.45f, height = 12.dp)
            Spacer(Modifier.height(VelnoTraTheme.spacing.xs))
            // CircleShape on a 180 by 48 dp block gives a pill with fully rounded ends rather than
            // a circle.
            SkeletonBlock(Modifier.width(180.dp).height(48.dp), CircleShape)
        }
    }
}

/** The metric-tile grid loading state: 2-column grid of equal tiles. */
@Composable
fun SkeletonTiles(modifier: Modifier = Modifier, count: Int = 4) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
        // Tiles are laid out two per row over (count + 1) / 2 rows, and every row holds two tiles,
        // so an odd count rounds up: count 3 gives 2 rows and 4 tiles.
        repeat((count + 1) / 2) {
            Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md), verticalAlignment = Alignment.Top) {
                // Equal weight gives both tiles half of the row width that remains after the md
                // gap.
                repeat(2) { VelnoTraPanel(Modifier.weight(1f), content = ComposableSingletons_SkeletonKt.`lambda-3`) }
            }
        }
    }
}

/**
 * composed gives each modified element its own remembered state, so every SkeletonBlock runs its
 * own transition.
 */
private fun Modifier.shimmer(): Modifier = composed {
    val base = VelnoTraTheme.colors.surfaceSoft
    // The highlight is backgroundDeep at 35% alpha laid over base, which gives an opaque shade
    // between the two colors.
    val highlight = VelnoTraTheme.colors.backgroundDeep.copy(alpha = 0.35f).compositeOver(base)
    // With reduced motion the block gets a flat base fill and returns before the infinite
    // transition is created, so no animation runs.
    if (rememberReducedMotion()) return@composed background(base)
    val transition = rememberInfiniteTransition(label = "skeleton")
    // progress climbs linearly from 0 to 1 every 1300 ms, then jumps back to 0 and starts again.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1300, easing = LinearEasing), RepeatMode.Restart),
        label = "sweep",
    )
    // The gradient runs base, highlight, base over a 400-pixel band, with the highlight at its
    // middle. At progress 0 the band spans x −600 to −200, left of the block; at 1 it spans 1000
    // to 1400, so the band moves 1600 pixels per cycle. Offsets are pixels in the block's own
    // coordinates, not dp. With the default clamp tile mode, the area outside the band shows base.
    background(
        Brush.linearGradient(
            colors = listOf(base, highlight, base),
            start = Offset(progress * 1600f - 600f, 0f),
            end = Offset(progress * 1600f - 200f, 0f),
        ),
    )
}

/**
 * The preview stacks every loading layout at full width, then adds a SkeletonGroup labelled for a
 * chart that holds a hero-tall block and a 40% line.
 */
@VelnoTraPreviews
@Composable
private fun SkeletonPreview() {
    PreviewSurface {
        Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.section)) {
            SkeletonHero(Modifier.fillMaxWidth())
            SkeletonMealCards(Modifier.fillMaxWidth())
            SkeletonRows(Modifier.fillMaxWidth())
            SkeletonTiles(Modifier.fillMaxWidth())
            SkeletonGroup(label = "Loading count chart") {
                SkeletonBlock(Modifier.fillMaxWidth().height(VelnoTraTheme.sizes.plateHero))
                SkeletonLine(fraction = 0.4f)
            }
        }
    }
}
