/*
 * Draws the video pieces for import and recipe detail in Compose: a rounded gradient frame with a
 * red play badge, a YouTube attribution line, tappable timestamp chips, a full-width hero, a
 * cook-along player and a step card. The private helpers videoBrush, YouTubePlay and DurationBadge
 * are shared by the thumbnail, the hero and the player, so a change to them changes every frame.
 * No state is held here. Playing, favourite, progress and the step state all come in as
 * parameters, and each tap is passed to a caller callback, so the caller must feed the new value
 * back before anything on screen changes. CookStepCard reuses TimestampChip, and
 * SourceLineWithAction measures the same icon metrics that SourceLine draws with.
 */
package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.foundation.BesideOrUnder
import com.velnotra.designsystem.component.foundation.rememberWholeWordsWidth
import com.velnotra.designsystem.component.recipe.StepNumber
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.text.textResource

/**
 * Import / Recipe Detail — video.
 *
 * This file carries the YouTube video display: the thumbnail frame, the source attribution line,
 * the hero, the cook-along player, and step timestamp chips. This is NOT a bespoke player — every
 * variant overlays a play glyph on a gradient frame.
 *
 * No Compose media dependency is imported.
 */

// --------------------------- palette / metrics -------------------------------------------------

/** YouTube brand red — the source-attribution mark and timestamp accent. Not a theme token. */
private val YouTubeRed = Color(0xFFD93025)

/**
 * SourceLine lays out with these two values, and SourceLineWithAction adds them to the measured
 * text width. A change here moves both the drawing and the point where the action drops under the
 * text, so the two stay in step.
 */
private val SourceIcon = 15.dp
private val SourceIconGap = 7.dp

// --------------------------- pieces -----------------------------------------------------------

/** The gradient backing every video frame. */
@Composable
private fun videoBrush(): Brush = Brush.linearGradient(
    colors = listOf(VelnoTraTheme.colors.shadow, VelnoTraTheme.colors.textPrimary),
)

/** The red YouTube play badge sitting on every video frame. */
@Composable
private fun YouTubePlay(size: Dp, modifier: Modifier = Modifier) {
    // The badge is as wide as size and 0.72 of size tall, with a corner of 0.22 of size. At the
    // thumbnail default of 56dp that gives a 56 by 40.32dp pill with 12.32dp corners and a 20.16dp
    // glyph.
    Box(
        modifier =
            modifier
                .size(width = size, height = size * 0.72f)
                .background(YouTubeRed, RoundedCornerShape(size * 0.22f)),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph has no description of its own, because the frame or button around each badge
        // supplies the spoken text.
        VelnoTraIcon(
            icon = VelnoTraIcons.playFilled,
            contentDescription = null,
            tint = VelnoTraTheme.colors.onAccent,
            size = size * 0.36f,
        )
    }
}

/** Small dark duration pill pinned to a thumbnail corner. */
@Composable
private fun DurationBadge(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes before the background, so any padding the caller passes sits
    // outside the dark pill and acts as an inset from the corner. The inner 7dp and 1dp padding
    // sits inside the pill. The text has the captionStrong weight at the smaller fine size.
    Text(
        text = text,
        modifier =
            modifier
                .background(VelnoTraTheme.colors.textPrimary.copy(alpha = 0.8f), RoundedCornerShape(7.dp))
                .padding(horizontal = 7.dp, vertical = 1.dp),
        color = VelnoTraTheme.colors.onAccent,
        style = VelnoTraTheme.typography.captionStrong.copy(fontSize = VelnoTraTheme.typography.fine.fontSize),
    )
}

/** A video frame: gradient backdrop, YouTube play badge, and optional duration and corner badge. */
@Composable
public fun VideoThumbnail(
    height: Dp,
    modifier: Modifier = Modifier,
    duration: String? = null,
    cornerRadius: Dp = VelnoTraTheme.radius.block,
    playSize: Dp = 56.dp,
    placeholder: Boolean = true,
    badge: String? = null,
    contentDescription: String = stringResource(R.string.import_video_thumbnail),
    onPlay: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit = {},
) {
    // The theme colours are read once so the placeholder and the badge pill share them.
    val colors = VelnoTraTheme.colors
    // The clip comes before the background and the clickable, so both the gradient and the press
    // ripple follow the rounded corners given by cornerRadius.
    Box(
        modifier =
            modifier
                .height(height)
                .clip(RoundedCornerShape(cornerRadius))
                .background(videoBrush())
                .then(
                    if (onPlay == null) {
                        // With no onPlay the frame adds no click handling at all, and it is
                        // announced as an image below.
                        Modifier
                    } else {
                        // The click label is only attached when a callback exists, so a static
                        // thumbnail never offers a play action to accessibility services.
                        Modifier.clickable(
                            onClickLabel = stringResource(R.string.import_play_video),
                            role = Role.Button,
                            onClick = onPlay,
                        )
                    },
                )
                .semantics(mergeDescendants = false) {
                    // The description is always set. The Image role is added only when the frame
                    // isn't clickable, so a clickable frame keeps the Button role from clickable.
                    this.contentDescription = contentDescription
                    if (onPlay == null) role = Role.Image
                },
        contentAlignment = Alignment.Center,
    ) {
        // The faint utensils mark scales with the frame at 28% of its height, so a 168dp frame
        // gets a 47.04dp glyph at 16% alpha. Passing placeholder = false removes it.
        if (placeholder) {
            VelnoTraIcon(
                icon = VelnoTraIcons.utensils,
                contentDescription = null,
                tint = colors.onAccent.copy(alpha = 0.16f),
                size = height * 0.28f,
                strokeWidth = 1.25f,
            )
        }
        // Box draws its children in order, so the play badge sits over the placeholder, and the
        // duration and corner badges sit over both.
        YouTubePlay(playSize)
        duration?.let {
            // The 10dp padding is applied outside the pill, as DurationBadge orders it, which
            // keeps the pill 10dp clear of the bottom and end edges.
            DurationBadge(it, Modifier.align(Alignment.BottomEnd).padding(10.dp))
        }
        badge?.let {
            // The first padding insets the pill from the top-end corner. The background is painted
            // next, and the second padding gives the text room inside the circle-ended pill.
            Text(
                text = it,
                modifier =
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(VelnoTraTheme.spacing.md)
                        .background(colors.textPrimary.copy(alpha = 0.7f), CircleShape)
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                color = colors.surfaceSoft,
                style = VelnoTraTheme.typography.fine,
            )
        }
        // Caller content is drawn last, on top of every badge. It runs in BoxScope, so it can
        // align itself within the frame.
        content()
    }
}

/** The inline YouTube attribution line. */
@Composable
public fun SourceLine(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The YouTube mark and the text ride as one announced phrase.
    Row(
        modifier = modifier.semantics(mergeDescendants = true) { contentDescription = text },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VelnoTraIcon(
            icon = VelnoTraIcons.brandYoutube,
            contentDescription = null,
            tint = YouTubeRed,
            size = SourceIcon,
        )
        // The gap uses the same SourceIconGap constant that SourceLineWithAction adds into its
        // width, so the measured size matches what is drawn.
        Spacer(Modifier.width(SourceIconGap))
        Text(
            text = text,
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.caption,
        )
    }
}

/** [SourceLine] with the action at the measured whole-text edge (no isolated final word). */
@Composable
public fun SourceLineWithAction(
    text: String,
    modifier: Modifier = Modifier,
    action: @Composable () -> Unit,
) {
    // The width is measured with the same caption style that SourceLine renders with. A different
    // style here would make the measurement disagree with the text on screen.
    val textWholeWordsWidth = rememberWholeWordsWidth(text, VelnoTraTheme.typography.caption)
    // Each dp value is rounded to pixels separately and then summed. At density 2.625, 15dp rounds
    // to 39px and 7dp rounds to 18px, giving 57px rather than the 58px that rounding 22dp at once
    // would give.
    val sourceIconWidth = with(LocalDensity.current) { SourceIcon.roundToPx() + SourceIconGap.roundToPx() }

    // textMin has to cover the whole row, the icon strip and gap plus the text, because SourceLine
    // draws the mark before the text. The under value is the spacing used when the action moves
    // below.
    BesideOrUnder(
        textMin = textWholeWordsWidth + sourceIconWidth,
        modifier = modifier,
        under = VelnoTraTheme.spacing.xs,
        text = { SourceLine(text) },
        after = action,
    )
}

/** A tappable timestamp — "4:02" with a play glyph, sitting under a step. */
@Composable
public fun TimestampChip(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // minimumInteractiveComponentSize comes first, so the touch target can grow beyond the visible
    // 28dp pill. clickable comes after the surface and before the padding, so the whole painted
    // pill, padding included, responds to taps.
    Row(
        modifier =
            modifier
                .minimumInteractiveComponentSize()
                .defaultMinSize(minHeight = 28.dp)
                .velnoTraSurface(colors.surfaceSoft, CircleShape, border = colors.hairline)
                .clickable(
                    onClickLabel = stringResource(R.string.import_play_from_here),
                    role = Role.Button,
                    onClick = onClick,
                )
                .padding(horizontal = 11.dp, vertical = VelnoTraTheme.spacing.xs),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The glyph is silent, so the chip is read as its label together with the play-from-here
        // click label.
        VelnoTraIcon(VelnoTraIcons.playFilled, contentDescription = null, tint = YouTubeRed, size = 10.dp)
        Spacer(Modifier.width(6.dp))
        // The tnum feature gives every digit the same advance width, so timestamps such as 1:11
        // and 4:08 render at the same width.
        Text(
            text = label,
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.captionStrong.copy(fontFeatureSettings = "tnum"),
        )
    }
}

// --------------------------- video hero -------------------------------------------------------

/** The 226-dp video hero: a full-bleed frame with a centred play button and the icon row over it. */
@Composable
public fun VideoHero(
    duration: String,
    onPlay: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    favourite: Boolean = false,
    onFavouriteToggle: ((Boolean) -> Unit)? = null,
    onOptions: (() -> Unit)? = null,
) {
    // Both strings are resolved once. video describes the frame as an image, and play labels the
    // tappable badge.
    val video = stringResource(R.string.import_recipe_video)
    val play = stringResource(R.string.recipe_play_video)
    // The top corners are square and only the bottom corners take the panel radius, so the hero
    // can sit flush against the top edge of the screen.
    val shape =
        RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomEnd = VelnoTraTheme.radius.panel,
            bottomStart = VelnoTraTheme.radius.panel,
        )
    // The outer Box stacks the frame column with the icon row. The row is declared second, so it
    // draws over the frame and receives touches first.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(shape)
                .background(videoBrush()),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The spacer pushes the 226dp frame below the status bar, while the outer background
            // still paints behind it. The hero is therefore the status bar height plus 226dp tall.
            Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            // The frame is announced as an image with the video description, apart from the play
            // button inside it.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(226.dp)
                        .semantics(mergeDescendants = false) {
                            contentDescription = video
                            role = Role.Image
                        },
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.utensils,
                    contentDescription = null,
                    tint = VelnoTraTheme.colors.onAccent.copy(alpha = 0.16f),
                    size = 62.dp,
                    strokeWidth = 1.25f,
                )
                // Tapping the glyph plays the video; the surrounding hero stays a non-interactive backdrop.
                Box(
                    modifier =
                        Modifier
                            .clip(RoundedCornerShape(14.dp))
                            .clickable(onClickLabel = play, role = Role.Button, onClick = onPlay)
                            .semantics(mergeDescendants = false) {
                                contentDescription = play
                            },
                    contentAlignment = Alignment.TopStart,
                ) {
                    // YouTubePlay(64.dp) is 64 by 46.08dp with 14.08dp corners, which the 14dp
                    // clip above nearly matches, so the ripple follows the badge's outline.
                    YouTubePlay(64.dp)
                }
                // The duration pill is aligned to the frame's bottom-end corner and inset by the
                // lg spacing.
                DurationBadge(
                    duration,
                    Modifier.align(Alignment.BottomEnd).padding(VelnoTraTheme.spacing.lg),
                )
            }
        }
        // The icon row sits over the hero, below the status bar.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.sm),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back button is always shown, whatever optional callbacks are passed.
            RoundIconButton(
                icon = VelnoTraIcons.chevronLeft,
                contentDescription = stringResource(R.string.import_back),
                onClick = onBack,
            )
            // The weighted spacer takes all free width, so the favourite and options buttons sit
            // at the end edge and the back button at the start.
            Spacer(Modifier.weight(1f))
            // The button appears only when a toggle callback is given. It reports the requested
            // value, the opposite of favourite, and doesn't change the icon itself, so the caller
            // must pass the new favourite back.
            onFavouriteToggle?.let {
                RoundIconButton(
                    icon = if (favourite) VelnoTraIcons.heartFilled else VelnoTraIcons.heart,
                    contentDescription =
                        if (favourite) {
                            stringResource(R.string.import_favourite_remove)
                        } else {
                            stringResource(R.string.import_favourite_add)
                        },
                    onClick = { it(!favourite) },
                )
            }
            // The options button appears only when onOptions is supplied. With neither optional
            // callback the row holds just the back button.
            onOptions?.let {
                RoundIconButton(
                    icon = VelnoTraIcons.dots,
                    contentDescription = stringResource(R.string.recipe_options),
                    onClick = it,
                )
            }
        }
    }
}

// --------------------------- cook-along ribbon -----------------------------------------------

/** A light icon button for dark video backdrops. */
@Composable
public fun OnDarkIconButton(
    icon: VelnoTraIconSpec,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 21.dp,
) {
    // The size parameter sets only the glyph. The tap area comes from
    // minimumInteractiveComponentSize, and the circular clip keeps the ripple round. No click
    // label is set, so the content description is all that is announced.
    Box(
        modifier =
            modifier
                .minimumInteractiveComponentSize()
                .clip(CircleShape)
                .clickable(role = Role.Button, onClick = onClick)
                .semantics(mergeDescendants = false) { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        // surfaceSoft gives a light glyph that stays visible on the dark gradient frames it is
        // meant for.
        VelnoTraIcon(icon = icon, contentDescription = null, tint = VelnoTraTheme.colors.surfaceSoft, size = size)
    }
}

/** The cook-along player: video frame, play/pause, elapsed and total time, and progress. */
@Composable
public fun CookAlongPlayer(
    title: String,
    elapsed: String,
    total: String,
    progress: Float,
    onBack: () -> Unit,
    onFullScreen: () -> Unit,
    onPlayPause: () -> Unit,
    modifier: Modifier = Modifier,
    playing: Boolean = true,
) {
    // The description names the action a tap would take, so while playing it reads pause, and
    // while paused it reads play.
    val description =
        if (playing) stringResource(R.string.import_pause) else stringResource(R.string.import_play)
    // The progress string takes elapsed and total as arguments and becomes the merged description
    // of the bottom row, so the times and the bar are read out as one phrase.
    val ribbon = textResource(R.string.import_video_progress, elapsed, total)
    val colors = VelnoTraTheme.colors
    // The column's dark background also fills the status bar spacer, so the player is the status
    // bar height plus the 222dp frame tall.
    Column(
        modifier = modifier.fillMaxWidth().background(colors.textPrimary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
        // The frame stacks four layers in order: the placeholder, the top bar, the centre
        // play/pause button and the progress ribbon at the bottom.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(222.dp)
                    .background(videoBrush()),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(
                icon = VelnoTraIcons.utensils,
                contentDescription = null,
                tint = colors.onAccent.copy(alpha = 0.16f),
                size = 60.dp,
                strokeWidth = 1.25f,
            )
            // The padding is small because each OnDarkIconButton already grows to the minimum
            // interactive size around its glyph.
            Row(
                modifier =
                    Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                        .padding(start = 2.dp, top = 2.dp, end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                OnDarkIconButton(
                    icon = VelnoTraIcons.arrowLeft,
                    contentDescription = stringResource(R.string.import_back),
                    onClick = onBack,
                )
                // The weight gives the title all the width between the two buttons, so a long
                // title can't push the full-screen button off the row.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = colors.surfaceSoft,
                    style = VelnoTraTheme.typography.cardTitle,
                )
                // This glyph is 19dp, drawn slightly smaller than the 21dp default used by the
                // back arrow.
                OnDarkIconButton(
                    icon = VelnoTraIcons.maximize,
                    contentDescription = stringResource(R.string.import_full_screen),
                    onClick = onFullScreen,
                    size = 19.dp,
                )
            }
            // The clip comes before the background and the clickable, so both the half-transparent
            // disc and the ripple are round at 54dp.
            Box(
                modifier =
                    Modifier
                        .size(54.dp)
                        .clip(CircleShape)
                        .background(colors.textPrimary.copy(alpha = 0.5f))
                        .clickable(role = Role.Button, onClick = onPlayPause)
                        .semantics(mergeDescendants = false) { contentDescription = description },
                contentAlignment = Alignment.Center,
            ) {
                // The glyph shows pause while playing and play while paused, the same action the
                // description above announces.
                VelnoTraIcon(
                    icon = if (playing) VelnoTraIcons.pauseFilled else VelnoTraIcons.playFilled,
                    contentDescription = null,
                    tint = colors.onAccent,
                    size = 22.dp,
                )
            }
            // The ribbon is pinned to the bottom of the frame and holds the elapsed time, the
            // track and the total time.
            Row(
                modifier =
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                        .semantics(mergeDescendants = true) { contentDescription = ribbon },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = elapsed,
                    color = colors.surfaceSoft,
                    style =
                        VelnoTraTheme.typography.captionStrong.copy(
                            fontSize = VelnoTraTheme.typography.fine.fontSize,
                            fontFeatureSettings = "tnum",
                        ),
                )
                // The track box takes the width between the two time labels, inset 10dp on each
                // side. Its 12dp height leaves room for the knob over the 4dp bar.
                Box(
                    modifier = Modifier.weight(1f).padding(horizontal = 10.dp).height(12.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The full-width faint bar is the unplayed part of the track, drawn first so
                    // the red fill covers it.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(4.dp)
                                .background(colors.surfaceSoft.copy(alpha = 0.28f), CircleShape),
                    )
                    // The fill width is progress clamped to the range 0 to 1. A progress of 0.35
                    // fills 35% of the track, 1.4 fills all of it, and -0.2 fills none of it.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth(progress.coerceIn(0f, 1f))
                                .height(4.dp)
                                .background(YouTubeRed, CircleShape),
                    )
                    // This wrapper uses the same clamped fraction and the full 12dp height, with
                    // CenterEnd alignment, so its child sits at the end of the red fill.
                    Box(
                        modifier = Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).fillMaxHeight(),
                        contentAlignment = Alignment.CenterEnd,
                    ) {
                        // The knob is 12dp wide and aligned to the fill's end, which puts its
                        // centre 6dp before that end. The 3dp + 3dp offset moves it 6dp forward,
                        // so the knob centres on the fill's end.
                        Box(
                            modifier =
                                Modifier
                                    .offset(x = 3.dp + 3.dp)
                                    .size(12.dp)
                                    .background(YouTubeRed, CircleShape),
                        )
                    }
                }
                // The total time uses the same tabular figures as elapsed, so both labels keep a
                // steady width as the digits change.
                Text(
                    text = total,
                    color = colors.surfaceSoft,
                    style =
                        VelnoTraTheme.typography.captionStrong.copy(
                            fontSize = VelnoTraTheme.typography.fine.fontSize,
                            fontFeatureSettings = "tnum",
                        ),
                )
            }
        }
    }
}

// --------------------------- cook step card ---------------------------------------------------

/** A video-derived step row for Recipe Detail's cook mode. */
@Composable
public fun CookStepCard(
    stepNumber: Int,
    text: String,
    state: CookStepState,
    watchLabel: String,
    onWatch: () -> Unit,
    modifier: Modifier = Modifier,
    playingLabel: String = stringResource(R.string.import_playing_step),
    icon: VelnoTraIconSpec = VelnoTraIcons.playFilled,
    onStepClick: (() -> Unit)? = null,
) {
    // The theme colours and the body style are read once and used in both branches of the card.
    val colors = VelnoTraTheme.colors
    // Only two states change the look. Playing adds the outlined surface, larger text and the
    // playing pill. Done dims the whole card to 70% opacity.
    val playing = state == CookStepState.Playing
    val body = VelnoTraTheme.typography.body

    // The order of modifiers matters here. The surface is painted first and the alpha comes after
    // it, so a Done card dims its surface too. The clickable is added only when onStepClick
    // exists. The empty semantics block only merges the children, and the padding comes last, so
    // the surface and the tap area include it.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .then(
                    if (playing) {
                        // The elevated surface with a 1.5dp accentMarker border marks the step now
                        // playing. Other states get no surface.
                        Modifier.velnoTraSurface(
                            color = colors.surface,
                            shape = VelnoTraTheme.shapes.block,
                            elevation = VelnoTraTheme.elevation.card,
                            border = colors.accentMarker,
                            borderWidth = 1.5.dp,
                        )
                    } else {
                        Modifier
                    },
                )
                .alpha(if (state == CookStepState.Done) 0.7f else 1f)
                .then(
                    if (onStepClick == null) {
                        Modifier
                    } else {
                        // The click label is formatted with the step number, so each card
                        // announces which step it goes to.
                        Modifier.clickable(
                            onClickLabel = stringResource(R.string.import_go_to_step, stepNumber),
                            onClick = onStepClick,
                        )
                    },
                )
                .semantics(mergeDescendants = true) {}
                .padding(
                    horizontal = VelnoTraTheme.spacing.lg,
                    vertical = VelnoTraTheme.spacing.cardPaddingCompact,
                ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // StepNumber is marked active only while this step is playing, and it is drawn at 28dp.
        StepNumber(
            number = stepNumber,
            active = playing,
            size = 28.dp,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.cardPaddingCompact))
        Column(
            modifier = Modifier.weight(1f).padding(top = 2.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Playing text is 1.07 times the dishName size, with line height 1.14 times body's.
            // Other states use the plain dishName size with line height 1.05 times body's. For
            // example, a dishName size of 18sp becomes 19.26sp while playing.
            val lineStyle =
                if (playing) {
                    body.copy(
                        fontSize = VelnoTraTheme.typography.dishName.fontSize * 1.07f,
                        lineHeight = body.lineHeight * 1.14f,
                    )
                } else {
                    body.copy(
                        fontSize = VelnoTraTheme.typography.dishName.fontSize,
                        lineHeight = body.lineHeight * 1.05f,
                    )
                }
            Text(
                text = text,
                color = colors.textPrimary,
                style = ownDirection(lineStyle),
            )
            // A playing step shows a non-clickable accent pill with playingLabel. Otherwise the
            // timestamp chip appears only for a non-empty watchLabel, and an empty label leaves
            // onWatch with no way to be called.
            if (playing) {
                Row(
                    modifier =
                        Modifier
                            .defaultMinSize(minHeight = 28.dp)
                            .background(colors.accent, CircleShape)
                            .padding(
                                horizontal = 11.dp,
                                vertical = VelnoTraTheme.spacing.xs,
                            ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The icon parameter is drawn only here in the playing pill, tinted onAccent
                    // so it shows on the accent background.
                    VelnoTraIcon(icon, contentDescription = null, tint = colors.onAccent, size = 10.dp)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = playingLabel,
                        color = colors.onAccent,
                        style = VelnoTraTheme.typography.captionStrong,
                    )
                }
            } else if (watchLabel.isNotEmpty()) {
                // The chip forwards taps straight to onWatch, with the chip's own play-from-here
                // label.
                TimestampChip(watchLabel, onWatch)
            }
        }
    }
}

/**
 * The preview shows a thumbnail with no onPlay, so it is announced as an image, plus a source line
 * and two step cards. The Done card still shows its chip because its watchLabel is not empty.
 */
@VelnoTraPreviews
@Composable
private fun ImportVideoPreview() =
    PreviewSurface {
        Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
            VideoThumbnail(height = 168.dp, duration = "8:24")
            SourceLine("YouTube · Example Kitchen")
            CookStepCard(
                stepNumber = 1,
                text = "Dice the onion.",
                state = CookStepState.Playing,
                watchLabel = "0:42",
                onWatch = {},
            )
            CookStepCard(
                stepNumber = 2,
                text = "Fry until golden.",
                state = CookStepState.Done,
                watchLabel = "1:15",
                onWatch = {},
            )
        }
    }
