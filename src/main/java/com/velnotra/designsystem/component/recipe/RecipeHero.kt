package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.dish.DishInitialTile
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.feedback.PageDots
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.shell.BottomActionBar
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection

// Recipe-detail components: hero with media area and chips, callout card and a two-button bottom action bar.

private const val HeroRatio = 0.75f
private const val PlateFraction = 0.52f

/**
 * Recipe hero. [painter] is the dish photo; null renders an initial tile instead, with an add-photo
 * button when [onAddPhoto] is set. A [heroContent] slot replaces the media area. [showMedia] and
 * [showTopBar] toggle the media and the chip row (back chip plus trailing chip). [onPlayVideo] adds a
 * play chip over a photo. [pageCount] > 1 shows page dots at [currentPage] unless [heroContent] is
 * used. [backIcon]/[backLabel] set the back chip; [trailing] supplies the top-end chip and takes
 * precedence over [onOptions]. [topContent] is drawn above the media; without it the chip row pads for
 * the status bar. [accentDot] is drawn before the subtitle and [figures] are shown via [RecipeFigures].
 */
@Composable
fun RecipeHero(
    painter: Painter?,
    title: String,
    eyebrow: String,
    subtitle: String,
    description: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    onPlayVideo: (() -> Unit)? = null,
    onOptions: (() -> Unit)? = null,
    pageCount: Int = 1,
    currentPage: Int = 0,
    showMedia: Boolean = true,
    showTopBar: Boolean = true,
    heroContent: (@Composable () -> Unit)? = null,
    onAddPhoto: (() -> Unit)? = null,
    backIcon: VelnoTraIconSpec = VelnoTraIcons.chevronLeft,
    backLabel: String = stringResource(R.string.recipe_hero_back),
    trailing: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    accentDot: Color? = null,
    figures: List<Pair<String, String>> = emptyList(),
) {
    val colors = VelnoTraTheme.colors
    Column(modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        topContent?.invoke()
        // With both media and chips hidden, no overlay box is emitted and the text block follows
        // topContent directly.
        if (showMedia || showTopBar) {
            // Later children draw on top, so the chip row and play chip overlay the media instead
            // of pushing it down.
            Box(Modifier.fillMaxWidth()) {
                if (showMedia) {
                    if (heroContent != null) {
                        heroContent()
                    } else {
                        BoxWithConstraints(Modifier.fillMaxWidth()) {
                            // Both sizes scale with the available width. At 400dp wide the media
                            // is 300dp tall (0.75) and the plate 208dp (0.52).
                            val plateSize = maxWidth * PlateFraction
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(maxWidth * HeroRatio)
                                    .background(colors.surfaceSoft),
                            ) {
                                if (painter != null) {
                                    // The title doubles as the photo's content description, so the
                                    // image is announced by the dish name.
                                    DishPlate(
                                        painter = painter,
                                        contentDescription = title,
                                        size = plateSize,
                                        modifier = Modifier
                                            .align(Alignment.BottomCenter)
                                            .padding(bottom = VelnoTraTheme.spacing.md),
                                    )
                                } else {
                                    // Without a photo the initial tile and optional button are
                                    // centred in the same fixed-ratio area, so the hero height
                                    // does not change when a photo is added.
                                    Column(
                                        modifier = Modifier.fillMaxSize(),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        DishInitialTile(name = title, fontSize = 96.sp)
                                        if (onAddPhoto != null) {
                                            Spacer(Modifier.height(VelnoTraTheme.spacing.md))
                                            VelnoTraButton(
                                                text = stringResource(R.string.recipe_hero_add_photo),
                                                onClick = onAddPhoto,
                                                size = ButtonSize.Medium,
                                                style = ButtonStyle.Secondary,
                                                leadingIcon = VelnoTraIcons.camera,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (showTopBar) {
                    // Without a top slot above the hero, the chip row clears the status bar itself.
                    Row(
                        modifier = (
                            if (topContent == null) {
                                // Status bar padding applies only when nothing is drawn above the
                                // hero.
                                Modifier.fillMaxWidth().statusBarsPadding()
                            } else {
                                Modifier.fillMaxWidth()
                            }
                            )
                            .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.sm),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RoundIconButton(backIcon, backLabel, onBack)
                        Spacer(Modifier.weight(1f))
                        // A trailing slot wins over onOptions; with neither set the row shows only
                        // the back chip.
                        if (trailing != null) {
                            trailing()
                        } else if (onOptions != null) {
                            RoundIconButton(VelnoTraIcons.dots, stringResource(R.string.recipe_options), onOptions)
                        }
                    }
                }
                // Play chip, centred at the top of the media below the status bar.
                if (showMedia && onPlayVideo != null && painter != null) {
                    RoundIconButton(
                        icon = VelnoTraIcons.playFilled,
                        contentDescription = stringResource(R.string.recipe_play_video),
                        onClick = onPlayVideo,
                        modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(top = 70.dp),
                    )
                }
            }
        }

        // A custom hero gets only a small gap; otherwise page dots when there are several pages,
        // or a larger gap above the text block.
        if (heroContent != null && showMedia) {
            // Page dots are not shown for a custom hero, even when pageCount is above 1.
            Spacer(Modifier.height(VelnoTraTheme.spacing.xs))
        } else if (showMedia && pageCount > 1) {
            PageDots(
                count = pageCount,
                current = currentPage,
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xs, bottom = VelnoTraTheme.spacing.xl),
            )
        } else {
            // This branch also runs when the media is hidden, so the text block always keeps a top
            // gap.
            Spacer(Modifier.height(VelnoTraTheme.spacing.xl))
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = VelnoTraTheme.spacing.gutter),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
            // Blank eyebrow and subtitle strings are skipped entirely, not rendered as empty
            // lines.
            if (eyebrow.isNotBlank()) Eyebrow(eyebrow, color = colors.accentText)
            // Marked as a heading so screen readers can jump straight to the recipe title.
            Text(
                text = title,
                style = VelnoTraTheme.typography.recipeTitle.ownDirection(),
                color = colors.textPrimary,
                modifier = Modifier.semantics { heading() },
            )
            if (subtitle.isNotBlank()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (accentDot != null) {
                        // The dot is decorative; clearing its semantics keeps it out of the
                        // accessibility tree.
                        Box(
                            modifier = Modifier
                                .padding(end = VelnoTraTheme.spacing.sm)
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(accentDot)
                                .clearAndSetSemantics { },
                        )
                    }
                    Text(subtitle, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
                }
            }
            if (figures.isNotEmpty()) {
                // Figures are drawn only when the list is non-empty, and their presence also sets
                // the description's top gap below.
                RecipeFigures(figures, Modifier.padding(top = VelnoTraTheme.spacing.md))
            }
            if (description.isNotBlank()) {
                // A larger gap after the figures, a small one when the description follows the title block.
                Text(
                    text = description,
                    style = VelnoTraTheme.typography.body.ownDirection(),
                    color = colors.textSecondary,
                    modifier = Modifier.padding(
                        top = if (figures.isNotEmpty()) VelnoTraTheme.spacing.md else VelnoTraTheme.spacing.xs,
                    ),
                )
            }
        }
    }
}

/** Callout card: tinted fill, optional icon badge, title and body. */
@Composable
fun RecipeCallout(
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    icon: VelnoTraIconSpec? = null,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(
                color = colors.accentTint,
                shape = VelnoTraTheme.shapes.block,
                border = colors.accentSoft,
            )
            // One merged node, not "title" + "body" as two separate reads.
            .semantics(mergeDescendants = true) { }
            .padding(horizontal = VelnoTraTheme.spacing.cardPadding, vertical = VelnoTraTheme.spacing.cardPaddingCompact),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            IconBadge(icon = icon, size = 38.dp, tone = IconBadgeTone.White)
            // The icon gap reuses the compact card padding, matching the vertical inset.
            Spacer(Modifier.width(VelnoTraTheme.spacing.cardPaddingCompact))
        }
        // The weight lets long text wrap inside the card instead of pushing past its edge.
        Column(Modifier.weight(1f)) {
            Text(title, style = VelnoTraTheme.typography.cardTitle, color = colors.textPrimary)
            Text(body, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
        }
    }
}

/**
 * Two-button bottom action bar: a soft edit button ([editLabel], [editIcon]) and a primary button
 * ([primaryLabel], optional [primaryIcon]), laid out by [ActionPair].
 */
@Composable
fun RecipeActionBar(
    primaryLabel: String,
    onPrimary: () -> Unit,
    modifier: Modifier = Modifier,
    primaryIcon: VelnoTraIconSpec? = null,
    editLabel: String = stringResource(R.string.recipe_hero_edit),
    editIcon: VelnoTraIconSpec = VelnoTraIcons.pencil,
    onEdit: () -> Unit = {},
) {
    BottomActionBar(modifier, true) {
        // The edit button goes first and the primary second, so when stacked the primary sits on
        // top.
        ActionPair(
            first = {
                VelnoTraButton(
                    text = editLabel,
                    onClick = onEdit,
                    style = ButtonStyle.Soft,
                    size = ButtonSize.Large,
                    leadingIcon = editIcon,
                )
            },
            second = {
                VelnoTraButton(
                    text = primaryLabel,
                    onClick = onPrimary,
                    style = ButtonStyle.Primary,
                    size = ButtonSize.Large,
                    leadingIcon = primaryIcon,
                )
            },
            gap = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs,
        )
    }
}

// Lays two buttons side by side when their minimum widths fit; otherwise stacks them full-width with
// the second on top. Side by side, the first takes at most its natural width (see [actionPairFit]) and
// the second fills the rest; both are centred vertically.
@Composable
private fun ActionPair(
    gap: Dp,
    first: @Composable () -> Unit,
    second: @Composable () -> Unit,
) {
    Layout(
        contents = listOf(first, second),
        measurePolicy = remember(gap) {
            MultiContentMeasurePolicy { measurables, constraints ->
                val a = measurables[0].single()
                val b = measurables[1].single()
                val gapPx = gap.roundToPx()
                // Intrinsic queries and child constraints reuse the parent's max height, which may
                // be Constraints.Infinity.
                val h = constraints.maxHeight
                val maxW = if (constraints.hasBoundedWidth) {
                    constraints.maxWidth
                } else {
                    // With unbounded width the pair asks for both natural widths plus the gap. Min
                    // intrinsic width is normally no larger than max intrinsic width, so this
                    // total passes the fit test and both buttons get their natural widths side by
                    // side.
                    a.maxIntrinsicWidth(h) + gapPx + b.maxIntrinsicWidth(h)
                }
                // Example: width 300, gap 12, first natural 140, first min 90, second min 120.
                // Then 90 + 12 + 120 = 222 fits, and the cap is min(140, 300 - 12 - 120 = 168) =
                // 140. At width 250 the cap drops to 118. At width 200, 222 no longer fits, the
                // result is null and the pair stacks.
                val firstCap = actionPairFit(
                    width = maxW, gap = gapPx,
                    secondaryNatural = a.maxIntrinsicWidth(h), secondaryMin = a.minIntrinsicWidth(h),
                    primaryMin = b.minIntrinsicWidth(h),
                )
                if (firstCap != null) {
                    // minWidth stays 0, so the first button takes its natural width and is only
                    // squeezed when that exceeds the cap.
                    val pa = a.measure(Constraints(maxWidth = firstCap, maxHeight = h))
                    // Constraints rejects negative sizes, so the remaining width is clamped at 0.
                    val secondW = (maxW - gapPx - pa.width).coerceAtLeast(0)
                    // Equal min and max force the second button to fill exactly the remaining
                    // width.
                    val pb = b.measure(Constraints(maxWidth = secondW, minWidth = secondW, maxHeight = h))
                    // The row is as tall as the taller button, and never shorter than the incoming
                    // minimum height.
                    val height = maxOf(pa.height, pb.height, constraints.minHeight)
                    layout(maxW, height) {
                        // Each button's offset is half the height difference. placeRelative
                        // mirrors the x positions in right-to-left layouts.
                        pa.placeRelative(0, Alignment.CenterVertically.align(pa.height, height))
                        pb.placeRelative(pa.width + gapPx, Alignment.CenterVertically.align(pb.height, height))
                    }
                } else {
                    // Stack, second (primary) on top, each button full-width.
                    val pTop = b.measure(Constraints(minWidth = maxW, maxWidth = maxW, maxHeight = h))
                    val pBottom = a.measure(Constraints(minWidth = maxW, maxWidth = maxW, maxHeight = h))
                    // The stack height is both buttons plus one gap, raised to minHeight when that
                    // is larger.
                    val height = maxOf(pTop.height + gapPx + pBottom.height, constraints.minHeight)
                    layout(maxW, height) {
                        pTop.placeRelative(0, 0)
                        pBottom.placeRelative(0, pTop.height + gapPx)
                    }
                }
            }
        },
    )
}

/**
 * Width the secondary (first) button may take side by side in [ActionPair], or null when the pair
 * must stack because both minimum widths plus [gap] exceed [width]. The secondary gets its natural
 * width, capped so the primary keeps at least [primaryMin].
 */
internal fun actionPairFit(
    width: Int,
    gap: Int,
    secondaryNatural: Int,
    secondaryMin: Int,
    primaryMin: Int,
): Int? = if (secondaryMin + gap + primaryMin <= width) secondaryNatural.coerceAtMost(width - gap - primaryMin) else null

/**
 * The preview passes a null painter, so it shows the initial-tile path without an add-photo
 * button.
 */
@VelnoTraPreviews
@Composable
private fun RecipeHeroPreview() { PreviewSurface { RecipeHero(null, "Tomato Risotto", "Italian · Main", "45 min · Serves 4", "Creamy risotto with a rich tomato-mushroom base.", {}) } }
