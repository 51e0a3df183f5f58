/*
 * Compose building blocks for a horizontal story shelf. Ringed bubbles show the story state
 * through ring width, ring color and plate alpha, and StoryTipBubble adds a brand stamp in the
 * ring corner. StoryShelf hosts the bubbles in a LazyRow under an optional header. StoryAvatar
 * draws monograms whose colors are picked from theme lists by key hash. StoryPostingBubble turns
 * an upload stage into an animated arc, a spring-driven check or a retry mark. Every bubble hides
 * its children from accessibility and exposes one button whose semantic onClick calls the same
 * lambda as the tap. The shared private dimensions keep the 54dp ring, 44dp plate and 64dp column
 * aligned across all bubble kinds.
 */
package com.velnotra.designsystem.component.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.brand.VelnoTraLogo
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.foundation.WholeWordsText
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.designsystem.theme.velnoTraSurface

import java.util.Locale
import kotlin.math.abs

/*
 * Story bubbles: the ring carries the story state, the plate depicts the
 * content.
 *
 *   Unseen · 2.5dp accent ring, semibold label
 *   Seen   · 2dp neutral ring, plate at 0.7 alpha, medium secondary label
 *   Add    · dashed 1.5dp ring, initial monogram, "+" badge
 */

private const val SeenPlateAlpha = 0.7f
/**
 * Column width for StoryBubble and StoryPostingBubble; the 54dp ring centered in it leaves a 5dp
 * inset on each side, which the add-target offset adds back in.
 */
private val BubbleWidth = 64.dp
/**
 * Outer ring box size; the ring border, its padding and the badge positions are all measured from
 * this box.
 */
private val BubbleRing = 54.dp
/**
 * DishPlate size inside the ring. After padding, the inner disc is 54 - 2 × (2.5 + 2) = 45dp for
 * Unseen and 54 - 2 × (2 + 2) = 46dp for Seen, so the 44dp plate fits both.
 */
private val BubblePlate = 44.dp
/**
 * Added to the ring's stroke width in the padding, so the filled surface starts this far inside
 * the ring's inner edge.
 */
private val RingGap = 2.dp
/**
 * Vertical space between the ring box and the label in every bubble column.
 */
private val LabelGap = 4.dp
// Touch target around the add badge; larger than the 19dp badge itself.
private val AddTarget = 48.dp
/**
 * Used both to size PlusBadge and to find the badge's center when placing the 48dp add target.
 */
private val BadgeSize = 19.dp
/**
 * Tip column width, 14dp wider than the ring, so the 54dp ring sits 7dp in from each side and the
 * label gets more room.
 */
private val TipWidth = 68.dp

/**
 * Draws a story bubble as a 64dp column with a 54dp ring box over a label of up to two lines, and
 * picks the ring content by state. In the Add state the plate and showPicture are ignored, and the
 * monogram and badge are drawn instead. The outer Box aligns TopStart, so the optional add target
 * overlaid on a non-add bubble is positioned by offsets from the column's top-left corner.
 * Modifier.offset moves the target's drawing and hit area without changing the outer Box's
 * measured size.
 */
@Composable
fun StoryBubble(
    label: String,
    state: StoryBubbleState,
    onClick: () -> Unit,
    contentDescription: String,
    modifier: Modifier = Modifier,
    plate: Painter? = null,
    plateDescription: String? = "",
    initial: String = "",
    // Non-add bubbles get a separate 48dp plus target with its own label
    // when this is set.
    onAddClick: (() -> Unit)? = null,
    addContentDescription: String = stringResource(R.string.story_add_another),
    /** Renders [plate] as a picture cropped to the ring instead of the dish
     *  plate art. */
    showPicture: Boolean = false,
) {
    // Theme colors are read once and shared by every branch below.
    val colors = VelnoTraTheme.colors
    // Outer Box only stacks the bubble column and the optional add target; it has no size of its
    // own beyond its children.
    Box(modifier, contentAlignment = Alignment.TopStart) {
        // The column is the tap area for the whole bubble, and the clickable and semantics onClick
        // both route to the caller's onClick.
        Column(
            Modifier
                .width(BubbleWidth)
                .clickable(
                    role = Role.Button,
                    onClick = onClick,
                )
                // One row = one focus stop: the avatar slot collapses into a
                // single labeled button (children never emit semantics).
                .clearAndSetSemantics {
                    // Children's semantics are cleared, so the visible label is not read
                    // separately; the caller's description must carry the name.
                    this.contentDescription = contentDescription
                    role = Role.Button
                    // The semantic click action repeats the tap path so accessibility activation
                    // calls the same callback.
                    onClick {
                        onClick()
                        // Returning true reports the action as handled.
                        true
                    }
                },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(LabelGap),
        ) {
            // Ring box: each state branch fills this fixed 54dp square.
            Box(Modifier.size(BubbleRing)) {
                when (state) {
                    // Add state: a dashed 1.5dp ring, a surface disc inset by 1.5 + 2 = 3.5dp, and
                    // the adder's initial. The initial is trimmed, cut to its first character and
                    // upper-cased with the root locale, so "  anna" becomes "A" and an empty
                    // string shows nothing.
                    StoryBubbleState.Add -> {
                        Box(
                            Modifier
                                .fillMaxSize()
                                .dashedBorder(
                                    color = colors.story.ringAdd,
                                    shape = CircleShape,
                                    strokeWidth = 1.5.dp,
                                )
                                .padding(1.5.dp + RingGap)
                                .velnoTraSurface(colors.surface, CircleShape),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The adder's own initial as a monogram.
                            Text(
                                text = initial.trim().take(1).uppercase(Locale.ROOT),
                                color = colors.accentText,
                                style = VelnoTraTheme.typography.monogram.copy(
                                    fontSize = 20.sp,
                                    lineHeight = 24.sp,
                                ),
                            )
                        }
                        // Declared after the disc, so the badge draws over the ring at its
                        // bottom-end corner, nudged 1dp right and down.
                        PlusBadge(Modifier.align(Alignment.BottomEnd).offset(1.dp, 1.dp))
                    }
                    // Unseen and Seen share one layout and differ only in ring width, ring color,
                    // plate alpha and label weight.
                    StoryBubbleState.Unseen, StoryBubbleState.Seen -> {
                        val seen = state == StoryBubbleState.Seen
                        // The padding below uses this width plus RingGap, so the inner disc
                        // shrinks or grows with the ring: 4.5dp of inset for Unseen, 4dp for Seen.
                        val ringWidth = if (seen) 2.dp else 2.5.dp
                        Box(
                            Modifier
                                .fillMaxSize()
                                .border(
                                    width = ringWidth,
                                    color = if (seen) colors.story.ringSeen else colors.accentMarker,
                                    shape = CircleShape,
                                )
                                .padding(ringWidth + RingGap)
                                .velnoTraSurface(colors.accentSoft, CircleShape),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The cropped picture is used only when showPicture is set and a
                            // painter exists; otherwise DishPlate is drawn, with a null painter
                            // passed through.
                            if (showPicture && plate != null) {
                                // The image carries no description because the column's cleared
                                // semantics would hide it anyway.
                                Image(
                                    painter = plate,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clip(CircleShape)
                                        .graphicsLayer { alpha = if (seen) SeenPlateAlpha else 1f },
                                    contentScale = ContentScale.Crop,
                                )
                            } else {
                                // DishPlate receives plateDescription, but the column's cleared
                                // semantics keep it from being announced on this path.
                                DishPlate(
                                    painter = plate,
                                    contentDescription = plateDescription,
                                    modifier = Modifier.graphicsLayer {
                                        // Seen plates are dimmed to SeenPlateAlpha so the ring and
                                        // plate together read as already viewed.
                                        alpha = if (seen) SeenPlateAlpha else 1f
                                        // ModulateAlpha applies the alpha to each draw call
                                        // without an offscreen layer, so overlapping parts of the
                                        // plate art are dimmed one by one rather than as a single
                                        // flattened image.
                                        compositingStrategy = CompositingStrategy.ModulateAlpha
                                    },
                                    size = BubblePlate,
                                )
                            }
                        }
                    }
                }
            }
            // Seen labels use Medium weight and the secondary color; Unseen and Add both use
            // SemiBold and the primary color. The text is capped at two lines within the 64dp
            // width.
            WholeWordsText(
                text = label,
                style = VelnoTraTheme.typography.fine.copy(
                    lineHeight = 14.sp,
                    fontWeight = if (state == StoryBubbleState.Seen) FontWeight.Medium else FontWeight.SemiBold,
                    lineBreak = LineBreak.Heading,
                ),
                modifier = Modifier.width(BubbleWidth),
                color = if (state == StoryBubbleState.Seen) {
                    colors.textSecondary
                } else {
                    colors.textPrimary
                },
                maxLines = 2,
                align = TextAlign.Center,
            )
        }
        // The Add state already has its badge inside the ring, so the separate target is skipped
        // even when onAddClick is passed. The Box is declared after the column, so it draws on top
        // and receives taps inside its 48dp circle.
        if (onAddClick != null && state != StoryBubbleState.Add) {
            // Centers the target on the badge position at the ring's corner.
            val targetOffset = BubbleRing + 1.dp - BadgeSize / 2 - AddTarget / 2
            // The badge sits at the ring's bottom-end, pushed 1dp outward, so its center is at 54
            // + 1 - 9.5 = 45.5dp from the ring's top-left. The offset 45.5 - 24 = 21.5dp, plus the
            // ring's 5dp horizontal inset in the 64dp column, puts the 48dp target's center there.
            Box(
                modifier = Modifier
                    .offset(targetOffset + (BubbleWidth - BubbleRing) / 2, targetOffset)
                    .size(AddTarget)
                    .clip(CircleShape)
                    .clickable(
                        role = Role.Button,
                        onClick = onAddClick,
                    )
                    .clearAndSetSemantics {
                        // The target has its own label, so it forms a second focus stop, separate
                        // from the bubble's button.
                        this.contentDescription = addContentDescription
                        role = Role.Button
                        // As on the column, the semantic action calls the same callback as a tap
                        // and reports it handled.
                        onClick {
                            onAddClick()
                            true
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The badge is centered in the 48dp target, so it lands on the same corner spot
                // the Add state uses.
                PlusBadge()
            }
        }
    }
}

/**
 * The VelnoTra tip's own story: a ringed bubble showing an icon, the VelnoTra
 * mark or a dish plate, with the brand mark stamped in the ring corner.
 */
@Composable
fun StoryTipBubble(
    label: String,
    seen: Boolean,
    onClick: () -> Unit,
    contentDescription: String,
    modifier: Modifier = Modifier,
    plate: Painter? = null,
    plateDescription: String? = "",
    showLogo: Boolean = false,
    // When set, the icon fills the ring on an accent tint instead of the art.
    icon: VelnoTraIconSpec? = null,
) {
    // Theme colors shared by the ring, surface, stamp and label.
    val colors = VelnoTraTheme.colors
    // A single alpha is computed once and applied to whichever content is shown: icon, logo or
    // plate.
    val seenAlpha = if (seen) SeenPlateAlpha else 1f
    // The column is TipWidth wide, and the tap and semantics cover the ring, stamp and label
    // together.
    Column(
        modifier
            .width(TipWidth)
            .clickable(role = Role.Button, onClick = onClick)
            // Ring + plate + corner glyph + label: one labeled stop.
            .clearAndSetSemantics {
                this.contentDescription = contentDescription
                role = Role.Button
                onClick {
                    onClick()
                    true
                }
            },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(LabelGap),
    ) {
        Box(Modifier.size(BubbleRing)) {
            // Same rule as StoryBubble: 2.5dp unseen, 2dp seen, with the padding below following
            // it.
            val ringW = if (seen) 2.dp else 2.5.dp
            Box(
                Modifier
                    .fillMaxSize()
                    .border(
                        width = ringW,
                        color = if (seen) {
                            colors.story.ringSeen
                        } else {
                            colors.accentMarker
                        },
                        shape = CircleShape,
                    )
                    .padding(ringW + RingGap)
                    .velnoTraSurface(
                        when {
                            showLogo -> colors.surface
                            icon != null -> colors.accentTint
                            else -> colors.accentSoft
                        },
                        CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Content priority is the icon first, then the logo, then DishPlate as the
                // fallback.
                if (icon != null) {
                    VelnoTraIcon(
                        icon = icon,
                        contentDescription = null,
                        modifier = Modifier.graphicsLayer { alpha = seenAlpha },
                        tint = colors.accent,
                        size = 24.dp,
                    )
                } else if (showLogo) {
                    // VelnoTra's own mark stamped in the ring.
                    VelnoTraLogo(
                        modifier = Modifier
                            .clip(CircleShape)
                            .graphicsLayer { alpha = seenAlpha },
                        size = 40.dp,
                        shadow = false,
                    )
                } else {
                    // The DishPlate fallback is dimmed with ModulateAlpha, as in StoryBubble.
                    DishPlate(
                        painter = plate,
                        contentDescription = plateDescription,
                        modifier = Modifier.graphicsLayer {
                            alpha = seenAlpha
                            compositingStrategy = CompositingStrategy.ModulateAlpha
                        },
                        size = BubblePlate,
                    )
                }
            }
            // The brand stamp in the corner, on its own surface disc so the
            // mark stays legible over the ring's content.
            Box(
                Modifier
                    .align(Alignment.BottomEnd)
                    .size(18.dp)
                    .velnoTraSurface(colors.surface, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The 13dp mark sits in an 18dp disc at the ring's bottom-end, leaving a 2.5dp
                // margin. Unlike PlusBadge, it has no outward offset.
                VelnoTraLogo(size = 13.dp, shadow = false)
            }
        }
        // The label width matches TipWidth, so the tip's text can run wider than a regular
        // bubble's.
        WholeWordsText(
            text = label,
            style = VelnoTraTheme.typography.fine.copy(
                lineHeight = 14.sp,
                fontWeight = if (seen) FontWeight.Medium else FontWeight.SemiBold,
                lineBreak = LineBreak.Heading,
            ),
            modifier = Modifier.width(TipWidth),
            color = if (seen) colors.textSecondary else colors.textPrimary,
            maxLines = 2,
            align = TextAlign.Center,
        )
    }
}

/**
 * Calm vertical rule between the personal shelf and the brand tip:
 * 1dp × 44dp in the seen-ring color, inset 5dp from the top.
 */
@Composable
fun StoryShelfDivider(modifier: Modifier = Modifier) {
    // Padding comes before size, so the node is 1 × 49dp and the background fills only the lower
    // 44dp, after the 5dp top inset.
    Box(
        modifier
            .padding(top = 5.dp)
            .size(width = 1.dp, height = 44.dp)
            .background(VelnoTraTheme.colors.story.ringSeen)
            // Decoration, not content: keeps TalkBack focus traversal from
            // stopping on an empty hairline between two runtime-labeled rings.
            .clearAndSetSemantics { },
    )
}

/**
 * A 19dp accent disc with a white-on-accent plus sign. It is used inside the Add ring and centered
 * in the overlay add target.
 */
@Composable
private fun PlusBadge(modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    Box(
        modifier
            .size(BadgeSize)
            .velnoTraSurface(
                color = colors.accent,
                shape = CircleShape,
                borderColor = colors.background,
                borderWidth = 2.dp, // cuts the badge out of the ring it touches
            ),
        contentAlignment = Alignment.Center,
    ) {
        // A 9dp glyph with a heavy stroke keeps the plus legible inside the small disc.
        VelnoTraIcon(
            icon = VelnoTraIcons.plus,
            contentDescription = null,
            tint = colors.onAccent,
            size = 9.dp,
            strokeWidth = 3f,
        )
    }
}

/**
 * The story shelf: an optional kicker as a [SectionHeader] with an optional
 * action, above the bubbles on a horizontal rail.
 */
@Composable
fun StoryShelf(
    modifier: Modifier = Modifier,
    kicker: String? = null,
    action: String? = null,
    listState: LazyListState = rememberLazyListState(),
    content: LazyListScope.() -> Unit,
) {
    // spacing.md sets both the gap between the header and the rail and the gap between bubbles.
    val spacing = VelnoTraTheme.spacing
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        // The header is drawn only when a kicker is given; an action without a kicker is not
        // shown.
        if (kicker != null) {
            SectionHeader(
                title = kicker,
                actionLabel = action,
                modifier = Modifier.padding(horizontal = spacing.gutter),
            )
        }
        // contentPadding gives the first and last items the same gutter as the header, while
        // scrolled items can still pass under the screen edges. The caller can hoist listState to
        // read or restore the scroll position.
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(horizontal = spacing.gutter),
            horizontalArrangement = Arrangement.spacedBy(spacing.md),
            content = content,
        )
    }
}

/** Shelf ground color for a story, chosen by stable key (same key → same
 *  color across states). */
@Composable
fun storyGround(key: String): Color = pick(VelnoTraTheme.colors.story.grounds, key)

/** Monogram bubble ground, hash-stable. */
@Composable
fun storyAvatarColor(key: String): Color = pick(VelnoTraTheme.colors.story.avatars, key)

/**
 * The remainder is taken before abs, so the index always falls in 0 until size, and Int.MIN_VALUE
 * never reaches abs. For example, a hash of -7 with three options gives -7 % 3 = -1, which becomes
 * index 1. String.hashCode depends only on the characters, so the same key picks the same color.
 * options must be non-empty, because a size of zero makes the remainder throw ArithmeticException.
 */
private fun pick(options: List<Color>, key: String): Color =
    options[abs(key.hashCode() % options.size)]

/**
 * Monogram avatar: the flat circle with the initial in on-accent ink over a
 * colored ground. Stable colors by key via [storyAvatarColor].
 */
@Composable
fun StoryAvatar(
    initial: String,
    color: Color,
    modifier: Modifier = Modifier,
    size: Dp = 36.dp,
    // Draws the avatar ring border around the circle.
    edge: Boolean = false,
) {
    // Theme colors are used for the optional ring and for the on-accent ink.
    val colors = VelnoTraTheme.colors
    // The caller supplies the ground color, usually from storyAvatarColor. The ring color is given
    // only when edge is set.
    Box(
        modifier
            .size(size)
            .velnoTraSurface(
                color = color,
                shape = CircleShape,
                borderColor = if (edge) colors.story.avatarRing else null,
                borderWidth = 2.dp,
            )
            // The caller's bubble/chip owns the accessible name; the avatar is
            // a decorative read of it, not a second focus stop per row.
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        // The same initial rule as the Add bubble applies: trimmed, first character, root-locale
        // upper case. At the default 36dp size the font is 36 × 0.38 = 13.68sp with an 18sp line
        // height.
        Text(
            text = initial.trim().take(1).uppercase(Locale.ROOT),
            color = colors.onAccent,
            style = VelnoTraTheme.typography.cardTitle.copy(
                // Font scale = 0.38 × bubble; line-height scales too, or
                // the glyphs clip inside this fixed box.
                fontSize = (size.value * 0.38f).sp,
                lineHeight = (size.value * 0.5f).sp,
            ),
        )
    }
}

/**
 * Preview of the shelf with a header, two unseen bubbles, one seen bubble and an Add bubble with
 * an initial.
 */
@VelnoTraPreviews
@Composable
private fun StoryBubblesPreview() {
    PreviewSurface {
        // The kicker renders the SectionHeader above the rail.
        StoryShelf(kicker = "היום") {
            item {
                StoryBubble("שכנה", StoryBubbleState.Unseen, {}, "ist")
            }
            item {
                StoryBubble("חבר קרוב", StoryBubbleState.Unseen, {}, "oot")
            }
            item {
                StoryBubble("בת דודה", StoryBubbleState.Seen, {}, "at")
            }
            item {
                // The Add bubble's fifth argument is its content description, and initial feeds
                // the monogram.
                StoryBubble(
                    "הוסיפי שלך",
                    StoryBubbleState.Add,
                    {},
                    "bd",
                    initial = "ש",
                )
            }
        }
    }
}

/**
 * A story this device is publishing: a progress ring around the chosen
 * frame, a check once it is shared, and a retry mark after a failure.
 * Tapping it calls [onClick].
 */
@Composable
fun StoryPostingBubble(
    plate: Painter?,
    stage: StoryPostingStage,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme colors are used for the arc, veil, overlays and label.
    val colors = VelnoTraTheme.colors
    val sending = stage is StoryPostingStage.Sending

    // Each stage maps to an arc target. For example, Sending(0.5) gives 0.5, Sending(0) is raised
    // to 0.03, and Shared and Failed fill the ring at 1. Preparing's 0 is not drawn, because that
    // stage shows the spinning arc, but it makes the determinate arc grow from empty once Sending
    // begins.
    val target = when (stage) {
        // 3% so the ring never reads as "not started".
        is StoryPostingStage.Sending -> stage.progress.coerceIn(0.03f, 1f)
        StoryPostingStage.Preparing -> 0f
        StoryPostingStage.Shared, StoryPostingStage.Failed -> 1f
    }
    // The arc eases to each new target over 350ms, so jumps in reported progress animate instead
    // of snapping.
    val progress by animateFloatAsState(target, tween(350), label = "posting")
    // The rotation runs as long as the bubble is composed, but only the Preparing branch reads it.
    // It goes from 0 to 360° every 1.1s with linear easing, so the wrap back to 0 is seamless.
    val sweep = rememberInfiniteTransition(label = "preparing").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1_100, easing = LinearEasing)),
        label = "turn",
    )

    // The check animates in once the story is shared and resets otherwise.
    val check = remember { Animatable(0f) }
    // A boolean key: the effect below restarts only when the bubble enters or leaves Shared, not
    // on moves between Preparing, Sending and Failed.
    val shared = stage is StoryPostingStage.Shared
    // At launch the stage agrees with the key, so entering Shared animates the check to 1 on an
    // underdamped spring. With a damping ratio of 0.55 the value overshoots past 1 before
    // settling, which is why later readers clamp it.
    LaunchedEffect(shared) {
        if (stage is StoryPostingStage.Shared) {
            check.animateTo(1f, spring(dampingRatio = 0.55f, stiffness = 260f))
        } else {
            // Leaving Shared resets the check instantly, so a later share replays the animation
            // from zero.
            check.snapTo(0f)
        }
    }

    // Visible one-line status. The percent comes from the raw progress, not the coerced arc
    // target, so a progress of 0.004 reads 0% while the ring shows 3%.
    val status = when (stage) {
        StoryPostingStage.Preparing -> stringResource(R.string.story_posting_preparing)
        is StoryPostingStage.Sending -> stringResource(
            R.string.story_posting_sharing,
            sharingPercent(stage.progress),
        )
        StoryPostingStage.Shared -> stringResource(R.string.story_posting_shared)
        StoryPostingStage.Failed -> stringResource(R.string.story_posting_retry)
    }
    // TalkBack gets a sentence, not the canvas-drawn arc.
    val announcement = when (stage) {
        // Spoken counterparts of the visible status, set as the column's content description.
        StoryPostingStage.Preparing -> stringResource(R.string.story_posting_preparing_spoken)
        is StoryPostingStage.Sending -> stringResource(
            R.string.story_posting_sharing_spoken,
            sharingPercent(stage.progress),
        )
        StoryPostingStage.Shared -> stringResource(R.string.story_posting_shared_spoken)
        StoryPostingStage.Failed -> stringResource(R.string.story_posting_retry_spoken)
    }
    // Failure switches the arc to the danger color; every other stage uses the accent.
    val accent = if (stage == StoryPostingStage.Failed) colors.danger else colors.accent

    // Cleared semantics replace the visible status and canvas drawing with the announcement
    // sentence as the button's name.
    Column(
        modifier
            .width(BubbleWidth)
            .clickable(role = Role.Button, onClick = onClick)
            .clearAndSetSemantics {
                contentDescription = announcement
                role = Role.Button
                onClick {
                    onClick()
                    true
                }
            },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(LabelGap),
    ) {
        // The layers stack in declaration order: the dashed base ring, the progress arc over it,
        // then the inner disc with the frame and overlays.
        Box(Modifier.size(BubbleRing), contentAlignment = Alignment.Center) {
            Box(
                Modifier
                    .fillMaxSize()
                    .dashedBorder(colors.story.ringAdd, CircleShape, 1.5.dp),
            )
            // The arc is drawn in a canvas the size of the ring box, on top of the dashed ring.
            Canvas(Modifier.fillMaxSize()) {
                val stroke = 3.dp.toPx()
                // Insetting by half the stroke and shrinking the oval by the full stroke keeps the
                // whole 3dp stroke inside the canvas. On the 54dp box, the oval is 51dp and starts
                // 1.5dp in.
                val inset = stroke / 2
                val oval = Size(size.width - stroke, size.height - stroke)
                val origin = Offset(inset, inset)
                // Canvas angles start at 3 o'clock and run clockwise, so subtracting 90° starts
                // each arc at 12 o'clock.
                if (stage == StoryPostingStage.Preparing) {
                    // Indeterminate: a fixed 80° arc that keeps turning.
                    drawArc(
                        color = accent,
                        startAngle = sweep.value - 90f,
                        sweepAngle = 80f,
                        useCenter = false,
                        topLeft = origin,
                        size = oval,
                        style = Stroke(width = stroke, cap = StrokeCap.Round),
                    )
                } else {
                    // Determinate: the arc follows the animated progress from 12 o'clock.
                    drawArc(
                        color = accent,
                        startAngle = -90f,
                        sweepAngle = 360f * progress,
                        useCenter = false,
                        topLeft = origin,
                        size = oval,
                        style = Stroke(width = stroke, cap = StrokeCap.Round),
                    )
                }
            }
            // A 44dp inner disc leaves 5dp between its edge and the canvas edge, clear of the 3dp
            // arc.
            Box(
                Modifier
                    .size(BubbleRing - 10.dp)
                    .clip(CircleShape)
                    .velnoTraSurface(colors.accentSoft, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The frame being published, dimmed while it is still in flight.
                if (plate != null) {
                    // With no painter, only the accentSoft disc and any stage overlay show.
                    Image(
                        painter = plate,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .graphicsLayer {
                                // The frame is dimmed to 0.75 while Preparing or Sending, and
                                // shown at full alpha once Shared or Failed.
                                alpha = if (stage is StoryPostingStage.Sending ||
                                    stage == StoryPostingStage.Preparing
                                ) {
                                    0.75f
                                } else {
                                    1f
                                }
                            },
                        contentScale = ContentScale.Crop,
                    )
                }
                // Shared: the veil alpha is the clamped check times 0.55, so it reaches 0.55 when
                // the check settles.
                if (stage == StoryPostingStage.Shared) {
                    // An accent veil that deepens with the check.
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(colors.accent.copy(alpha = check.value.coerceIn(0f, 1f) * 0.55f)),
                    )
                    // The scale uses the unclamped check, so spring overshoot briefly pushes it
                    // above full size before it settles at 1.
                    Canvas(
                        Modifier.size(26.dp).graphicsLayer {
                            // Grows from 60% to full size with the check.
                            val pop = 0.6f + check.value * 0.4f
                            // For example, a check of 0.5 scales the 26dp canvas to 80%.
                            scaleX = pop
                            scaleY = pop
                        },
                    ) {
                        // The check is clamped so overshoot cannot extend the strokes past their
                        // end points.
                        val p = check.value.coerceIn(0f, 1f)
                        val w = size.width
                        val h = size.height
                        // The check's three points are fractions of the 26dp canvas: start at
                        // left-middle, elbow lower-center, end upper-right.
                        val start = Offset(w * 0.12f, h * 0.52f)
                        val elbow = Offset(w * 0.4f, h * 0.78f)
                        val end = Offset(w * 0.9f, h * 0.22f)
                        // The short stroke draws over the first 40%, the long
                        // one over the rest.
                        val down = (p / 0.4f).coerceIn(0f, 1f)
                        // For example, p = 0.2 gives down 0.5 and up 0, so the short stroke is
                        // half drawn; p = 0.7 gives down 1 and up 0.5, so the long stroke is half
                        // drawn.
                        val up = ((p - 0.4f) / 0.6f).coerceIn(0f, 1f)
                        // The stroke width is converted from dp, so the check keeps its thickness
                        // across screen densities.
                        val weight = 3.2.dp.toPx()
                        // The short stroke grows from start toward elbow as down rises.
                        drawLine(Color.White, start, start + (elbow - start) * down, weight, StrokeCap.Round)
                        if (up > 0f) {
                            // The long stroke is drawn only once up is positive, growing from the
                            // elbow.
                            drawLine(Color.White, elbow, elbow + (end - elbow) * up, weight, StrokeCap.Round)
                        }
                    }
                }
                // Failed: the frame is darkened by 35% black under a refresh mark, which pairs
                // with the danger arc and label.
                if (stage == StoryPostingStage.Failed) {
                    Box(
                        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The icon has no description because the announcement already reads the
                        // retry status.
                        VelnoTraIcon(
                            icon = VelnoTraIcons.refresh,
                            contentDescription = null,
                            tint = Color.White,
                            size = 22.dp,
                        )
                    }
                }
            }
        }
        // The status is kept to one line and ellipsized within the 64dp column. It uses the danger
        // color on failure and SemiBold in every stage.
        Text(
            text = status,
            modifier = Modifier.width(BubbleWidth),
            color = if (stage == StoryPostingStage.Failed) colors.danger else colors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            style = VelnoTraTheme.typography.fine.copy(
                lineHeight = 14.sp,
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
}

/**
 * A progress fraction as the whole percent the bubble shows, capped at 99
 * so a story still being shared never reads 100%.
 */
fun sharingPercent(progress: Float): Int =
    (progress * 100).toInt().coerceIn(0, 99)
