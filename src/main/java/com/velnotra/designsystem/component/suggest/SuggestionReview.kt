/*
 * Draws a bottom review sheet that steps through suggested dish swaps one item at a time, with a
 * reaction burst of emoji floating up over the suggested dish. SuggestionReviewSheet owns
 * visibility, back handling and two pieces of shared state: the enclosing box's coordinates and
 * the suggested dish's bounds. SuggestionReviewSheetContent renders the current item, and its
 * SwapBox writes those bounds. The sheet then places ReactionBurst at them. burstPieces turns the
 * reacting people into a fixed, seeded schedule of pieces. ReactionBurst drives a frame clock that
 * each BurstPiece reads in its graphics layers, with burstSway and burstAlpha as the pure timing
 * curves.
 */
package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.model.text.textResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.model.personPhoto
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.meal.MealPicture
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.model.Dish
import com.velnotra.model.ownPhoto
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.withFrameMillis
import kotlin.math.floor
import kotlin.random.Random

/**
 * Only the first five people in a burst get pieces; any others are dropped by burstPieces.
 */
const val BURST_MAX_PEOPLE = 5
/**
 * Offset in ms from a person's slot start to their face piece; person 0's face piece is at 400 ms.
 */
private const val FIRST_PERSON_MS = 400
private const val MAX_DOTS = 8
/**
 * Spacing in ms between consecutive people's slots: person 1's face piece is at 1900 + 400 = 2300
 * ms.
 */
const val PERSON_GAP_MS = 1900
/**
 * Length in ms of the scale-in of each piece, counted from that piece's own delay.
 */
private const val POP_MS = 550

/**
 * Height of the burst box; pieces are aligned to its bottom edge and rise from there.
 */
private val BURST_ANCHOR: Dp = 52.dp

// Size multipliers, smallest to largest.
private val SCALES: List<Float> = listOf(0.75f, 0.9f, 1.05f, 1.25f, 1.4f)

// Easing curves for the burst animation.
private val Rise = CubicBezierEasing(0.22f, 0.55f, 0.42f, 1f)
/**
 * The second control point's y of 1.56 sends the curve above 1 before it settles, so pieces
 * briefly grow past their target scale.
 */
private val Pop = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1f)
/**
 * Symmetric ease-in-out, so burstSway passes through 0 at the midpoint of each sweep.
 */
private val Sway = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)

/** Review sheet laid over the enclosing box: a dimming scrim that dismisses on tap, a card that slides
 *  in from the bottom, and a reaction burst drawn over the current item's anchor. With reduced motion
 *  the transitions run with zero duration. */
@Composable
fun BoxScope.SuggestionReviewSheet(
    visible: Boolean,
    items: List<SuggestionReviewUi>,
    index: Int,
    animated: Boolean,
    onKeep: (String) -> Unit,
    onAccept: (String) -> Unit,
    onReact: (String, String) -> Unit,
    onSeeAll: () -> Unit,
    onDismiss: () -> Unit,
    onBurstShown: (String) -> Unit,
    onMoreEmoji: ((String) -> Unit)? = null,
    selectedId: String? = null,
    onShowReactions: ((String, String?) -> Unit)? = null,
    error: String? = null,
    curating: Boolean = false,
) {
    // Read once here and handed to the content so both layers use the same palette.
    val colors = VelnoTraTheme.colors

    val reduced = rememberReducedMotion()
    // Sheet, scrim and content transitions all use this duration, so reduced motion makes every
    // one of them instant.
    val dur = if (reduced) 0 else VelnoTraTheme.motion.sheet

    // A visible sheet with no items is treated as hidden, so it never opens with nothing to
    // review.
    val shown = visible && items.isNotEmpty()
    // Registered only while shown, so the back press goes elsewhere once the sheet is closed.
    if (shown) BackHandler(onBack = onDismiss)

    // Written by the full-size box below and read by SwapBox's position callback, which measures
    // the anchor in this space.
    val sheetBounds = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Suggested-dish bounds in sheetBounds' space; null until SwapBox is first positioned, and
    // read below to place the burst.
    val burstAnchor = remember { mutableStateOf<Rect?>(null) }

    // Tracks the bounds of the enclosing box for the card content.
    Box(Modifier.matchParentSize().onGloballyPositioned { setCoordinates(sheetBounds, it) })

    // Used both as the scrim's click label and its content description.
    val closeType = androidx.compose.ui.res.stringResource(R.string.suggest_review_close)

    AnimatedVisibility(visible = shown, enter = fadeIn(tween(dur)), exit = fadeOut(tween(dur))) {
        // Tapping the scrim dismisses the sheet, without a ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // A bare clickable with a null indication dismisses on tap with no visual feedback.
        Box(
            Modifier.fillMaxSize().background(colors.scrim).clickable(
                interactionSource = interactionSource,
                indication = null,
                onClickLabel = closeType,
                onClick = onDismiss
            ).semantics {
                // Gives screen readers a name for an element that otherwise has no text.
                contentDescription = closeType
            }
        )
    }
    // Slides by its own full height, so the card starts and ends just below the bottom edge.
    AnimatedVisibility(
        visible = shown,
        modifier = Modifier.align(Alignment.BottomCenter),
        enter = slideInVertically(tween(dur)) { it },
        exit = slideOutVertically(tween(dur)) { it }
    ) {
        // Callbacks are adapted from whole items to ids here; the optional ones stay null when the
        // caller passes null.
        SuggestionReviewSheetContent(
            selectedIndex = index,
            items = items,
            colors = colors,
            transitionMs = dur,
            errorMessage = error,
            onSeeAll = onSeeAll,
            onReact = { ui, emoji -> onReact(ui.id, emoji) },
            onMoreEmoji = onMoreEmoji?.let { more -> { ui -> more(ui.id) } },
            onShowReactions = onShowReactions?.let { show -> { ui, emoji -> show(ui.id, emoji) } },
            sheetBounds = sheetBounds,
            burstAnchor = burstAnchor,
            onKeepMine = { onKeep(it.id) },
            busy = curating,
            onAccept = { onAccept(it.id) },
        )
    }

    // The burst plays over the anchor of the current item, once per item id.
    items.getOrNull(index.coerceIn(0, (items.size - 1).coerceAtLeast(0)))?.takeIf { shown }?.let { target ->
        val playBurst = remember(target.id) { target.playBurst && target.burst.isNotEmpty() }
        // Nothing is drawn until SwapBox has reported its position at least once.
        burstAnchor.value?.let { anchor ->
            if (playBurst) {
                // The anchor is in pixels, so its width needs the density to become a Dp for the
                // width modifier.
                val density = LocalDensity.current
                // The burst box sits at the BoxScope's top start, the same origin as sheetBounds,
                // so the anchor's left and top can be used directly as its offset. Fractional
                // pixels are truncated by toInt.
                val withWidth = Modifier.offset { IntOffset(anchor.left.toInt(), anchor.top.toInt()) }
                    .width(with(density) { (anchor.right - anchor.left).toDp() })
                Box(modifier = withWidth, contentAlignment = Alignment.TopStart) {
                    // Keying by target.id gives each item a fresh clock and done flag, so moving
                    // to the next item can start its own burst.
                    ReactionBurst(target.burst, target.id, onFinished = { onBurstShown(target.id) })
                }
            }
        }
    }
}

private fun readCoordinates(state: MutableState<LayoutCoordinates?>): LayoutCoordinates? = state.value

private fun readBounds(state: MutableState<Rect?>): Rect? = state.value

private fun setCoordinates(
    state: MutableState<LayoutCoordinates?>,
    coords: LayoutCoordinates?,
) {
    // Assigning the state notifies readers, so the burst recomposes once the anchor changes.
    state.value = coords
}

private fun setBounds(
    state: MutableState<Rect?>,
    rect: Rect?,
) {
    state.value = rect
}

@Composable
private fun SuggestionReviewSheetContent(
    selectedIndex: Int,
    items: List<SuggestionReviewUi>,
    colors: VelnoTraColors,
    transitionMs: Int,
    errorMessage: String?,
    onSeeAll: () -> Unit,
    onReact: (SuggestionReviewUi, String) -> Unit,
    onMoreEmoji: ((SuggestionReviewUi) -> Unit)?,
    onShowReactions: ((SuggestionReviewUi, String?) -> Unit)?,
    sheetBounds: MutableState<LayoutCoordinates?>,
    burstAnchor: MutableState<Rect?>,
    onKeepMine: (SuggestionReviewUi) -> Unit,
    busy: Boolean,
    onAccept: (SuggestionReviewUi) -> Unit,
) {
    // The upper bound is clamped to at least 0 because coerceIn throws on an empty range such as
    // 0..-1. With an empty list this gives 0, and getOrNull then returns null.
    val index = selectedIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
    // An empty list draws nothing, even while the slide-out is still running.
    val current = items.getOrNull(index) ?: return
    // The eyebrow text doubles as the pane title, so accessibility services name the sheet the
    // same way it reads on screen.
    val sheetDescription = stringResource(R.string.suggest_review_eyebrow)
    // The no-op, indication-free clickable makes the card a pointer target, so taps on it don't
    // fall through to the scrim behind and dismiss the sheet.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .velnoTraSurface(
                    color = colors.surface,
                    shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
                    elevation = VelnoTraTheme.elevation.sheet,
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .semantics {
                    // Marks the card as a pane, so its appearance can be announced by
                    // accessibility services.
                    paneTitle = sheetDescription
                }
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 26.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        // Grab handle
        Box(
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(40.dp)
                    .height(4.dp)
                    .velnoTraSurface(color = colors.backgroundDeep, shape = CircleShape),
        )
        // Eyebrow + position indicator
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Eyebrow(
                text = sheetDescription,
                color = colors.accentText,
                modifier = Modifier.weight(1f),
            )
            // The dots and the text label share the same clamped index, so they always agree.
            StepDots(index = index, count = items.size)
            Spacer(Modifier.width(6.dp))
            // The position is shown one-based: index 0 of 3 reads as 1 of 3.
            Text(
                text = textResource(R.string.suggest_review_position, index + 1, items.size),
                style = VelnoTraTheme.typography.caption,
                color = colors.textTertiary,
            )
        }
        // contentKey by id means the cross-fade runs only when the item changes. Updates to the
        // same item, such as new reaction totals, recompose in place. The fade-out takes half the
        // fade-in time, which is also 0 under reduced motion.
        AnimatedContent(
            targetState = current,
            transitionSpec = {
                fadeIn(animationSpec = tween(transitionMs)) togetherWith
                    fadeOut(animationSpec = tween(transitionMs / 2))
            },
            label = "suggestion",
            contentKey = { it.id },
        ) { ui ->
            Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
                // Each header is composed per AnimatedContent entry, so its own remembered state
                // starts fresh for every item.
                ReviewHeader(
                    ui = ui,
                    onReactionPicked = { text -> onReact(ui, text) },
                    onMoreEmoji = onMoreEmoji?.let { callback -> { callback(ui) } },
                    onShowReactions = onShowReactions?.let { callback -> { text: String? -> callback(ui, text) } },
                )
                // SwapBox reports the suggested-dish box's coordinates on every global positioning
                // pass; the lambda turns them into the stored anchor.
                SwapBox(
                    ui = ui,
                    onSuggestedPosition =
                        { coords ->
                            if (ui.id ==
                                current.id
                            ) {
                                // The outgoing item's SwapBox stays composed and positioned while
                                // it fades out, so only the item matching current may write
                                // burstAnchor. Bounds are stored in sheetBounds' space, and are
                                // skipped while sheetBounds is null or detached, leaving the last
                                // stored rect in place.
                                readCoordinates(sheetBounds)?.takeIf { it.isAttached }?.let {
                                    setBounds(
                                        burstAnchor,
                                        it.localBoundingBoxOf(coords),
                                    )
                                }
                            }
                        },
                )
            }
        }
        // Shown between the swap preview and the buttons whenever a message is supplied; null
        // hides it entirely.
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                style = VelnoTraTheme.typography.caption,
                color = colors.danger,
            )
        }
        // Both actions act on current, not on an item still fading out, and both are disabled
        // while busy so a second decision can't be sent mid-request.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            VelnoTraButton(
                text = stringResource(R.string.suggest_keep_mine),
                style = ButtonStyle.Soft,
                size = ButtonSize.Large,
                onClick = { onKeepMine(current) },
                enabled = !busy,
                modifier = Modifier.weight(1f),
            )
            // The visible label stays generic, while the accessibility label includes the
            // suggested dish's name.
            VelnoTraButton(
                text = stringResource(R.string.suggest_accept),
                leadingIcon = VelnoTraIcons.check,
                accessibilityLabel = textResource(R.string.suggest_accept_action, current.suggestedName),
                style = ButtonStyle.Deep,
                size = ButtonSize.Large,
                onClick = { onAccept(current) },
                enabled = !busy,
                modifier = Modifier.weight(1f),
            )
        }
        // See all
        Text(
            text = stringResource(R.string.suggest_review_see_all),
            style = VelnoTraTheme.typography.label,
            color = colors.accentText,
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .offset(y = (-6).dp)
                    .clickable(role = Role.Button, onClick = onSeeAll)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }
}

@Composable
private fun StepDots(
    index: Int,
    count: Int,
) {
    // A single description on the row replaces the per-dot boxes, which carry no semantics of
    // their own.
    Row(
        modifier = Modifier.semantics { contentDescription = "Step ${index + 1} of $count" },
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The selected dot is drawn 18 dp wide in the accent colour and the rest 4 dp in the deep
        // background; a count of 0 draws nothing.
        repeat(count) { i ->
            Box(
                modifier =
                    Modifier
                        .height(4.dp)
                        .width(if (i == index) 18.dp else 4.dp)
                        .velnoTraSurface(
                            color = if (i == index) VelnoTraTheme.colors.accent else VelnoTraTheme.colors.backgroundDeep,
                            shape = VelnoTraTheme.shapes.pill,
                        ),
            )
        }
    }
}

// Small callback helpers for the suggestion review sheet, which forward a review item's id with
// its text or value, and the composable step-dot indicator that shows the current step.

private fun ((String, String) -> Unit).notifyIdAndText(ui: SuggestionReviewUi, value: String) =
    invoke(ui.id, value)

private fun ((String) -> Unit).notifyId(ui: SuggestionReviewUi) = invoke(ui.id)

private fun ((String, String) -> Unit).notifyIdAndValue(ui: SuggestionReviewUi, value: String) = invoke(ui.id, value)

@Composable
private fun ReviewHeader(
    ui: SuggestionReviewUi,
    onReactionPicked: (String) -> Unit,
    onMoreEmoji: (() -> Unit)?,
    onShowReactions: ((String?) -> Unit)?,
) {
    val colors = VelnoTraTheme.colors
    // Remembered inside this header, so a tray left open on one item is not carried over to the
    // next.
    var trayOpen by remember { mutableStateOf(false) }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        MonogramAvatar(
            name = ui.face.name,
            size = 36.dp,
            elevation = 2.dp,
            painter = personPhoto(ui.face.photoUrl),
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            Text(
                text = ui.title,
                style = VelnoTraTheme.typography.cardTitle.copy(lineHeight = 19.sp),
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
            Text(
                text = ui.context,
                style = VelnoTraTheme.typography.caption,
                color = colors.textTertiary,
            )
        }

        // The existing totals and the add button sit at the end of the row, after the weighted
        // title column takes the remaining width.
        ReactionStack(totals = ui.totals, onShowReactions = onShowReactions)
        // The add button toggles the reaction tray, which opens anchored to it.
        Box(contentAlignment = Alignment.TopStart) {
            // Tapping again while the tray is open closes it; onDismiss from the tray also resets
            // the flag.
            AddReactionButton(onClick = { trayOpen = !trayOpen })
            if (trayOpen) {
                // The emoji of the first total flagged as mine, or null when there is none, is
                // handed to the tray.
                val mine = ui.totals.firstOrNull { it.mine }?.emoji
                ReactionTray(
                    mine = mine,
                    onReact = onReactionPicked,
                    onDismiss = { trayOpen = false },
                    onAfter = onMoreEmoji,
                )
            }
        }
    }
}

@Composable
private fun SwapBox(ui: SuggestionReviewUi, onSuggestedPosition: (LayoutCoordinates) -> Unit) {
    // Lays out current dish, arrow and suggested dish, with equal weights on both sides so they
    // get the same width.
    val colors = VelnoTraTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .velnoTraSurface(colors.suggest.strip, RoundedCornerShape(22.dp))
            .padding(horizontal = 10.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Current dish, or an empty placeholder when nothing is planned.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The non-null check also smart-casts currentName for the Dish and Text calls below.
            if (ui.currentName != null) {
                // Dimmed to 55% alpha and struck through below, marking this as the dish being
                // replaced.
                MealPicture(
                    slot = ui.slot,
                    painter = Dish(ui.currentName, ui.currentPhotoUrl).ownPhoto(),
                    size = 72.dp,
                    modifier = Modifier
                        .clip(CircleShape)
                        .graphicsLayer { alpha = 0.55f },
                )
                Text(
                    text = ui.currentName,
                    style = VelnoTraTheme.typography.label.copy(
                        fontWeight = FontWeight.Normal,
                        textDecoration = TextDecoration.LineThrough,
                    ),
                    color = colors.textTertiary,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                )
            } else {
                // An empty outlined circle, the same 72 dp as the dish picture, keeps both
                // branches the same size.
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .velnoTraSurface(colors.surface, CircleShape, borderColor = colors.hairline),
                )
                Text(
                    text = stringResource(R.string.suggest_review_nothing_planned),
                    style = VelnoTraTheme.typography.label,
                    color = colors.textTertiary,
                    textAlign = TextAlign.Center,
                )
            }
        }
        VelnoTraIcon(
            icon = VelnoTraIcons.arrowRight,
            contentDescription = null,
            tint = VelnoTraTheme.colors.accentText,
            size = 20.dp,
            strokeWidth = 2f,
        )
        // This box's position is what onSuggestedPosition receives, so the burst is anchored over
        // the suggested side rather than the whole row.
        Box(
            modifier = Modifier
                .weight(1f)
                .onGloballyPositioned(onSuggestedPosition),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Drawn at 80 dp and nudged up 4 dp, slightly larger than the 72 dp current dish.
                MealPicture(
                    slot = ui.slot,
                    painter = Dish(ui.suggestedName, ui.suggestedPhotoUrl).ownPhoto(),
                    size = 80.dp,
                    modifier = Modifier.offset(y = (-4).dp),
                )
                Text(
                    text = ui.suggestedName,
                    style = VelnoTraTheme.typography.dishRow.copy(fontSize = 16.sp, lineHeight = 20.sp),
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                )
            }
        }
    }
}


@Composable
fun ReactionBurst(
    people: List<BurstPerson>,
    key: Any,
    modifier: Modifier = Modifier,
    onStarted: () -> Unit = {},
    onFinished: () -> Unit = {},
) {
    // Reduced motion is checked both in the effect and before drawing, so no frame of the burst is
    // shown under it.
    val reduced = rememberReducedMotion()
    // Rebuilt only when key or people change, so recompositions during the animation keep the same
    // seeded layout.
    val pieces = remember(key, people) { burstPieces(people) }
    // Starts at -1, so before the first frame every piece is still before its delay: invisible,
    // not risen and at 0.2 scale.
    val clock = remember(key) { mutableLongStateOf(-1L) }
    val done = remember(key) { mutableStateOf(false) }
    // 조각이 없거나 모션 축소 상태면 애니메이션 없이 즉시 완료한다.
    LaunchedEffect(key, reduced) {
        onStarted()
        if (reduced || pieces.isEmpty()) {
            done.value = true
            onFinished()
            return@LaunchedEffect
        }
        // The burst ends when the latest piece finishes rising. With one person and five extra
        // pieces, this is at most 700 + 4·220 + 39 + 3199 = 4818 ms.
        val total = pieces.maxOf { it.delayMs + it.riseMs }
        // Timing is measured from the first frame after launch, so the clock reads 0 then rather
        // than counting the time before the effect started.
        val startedAt = withFrameMillis { it }
        while (true) {
            val since = withFrameMillis { it } - startedAt
            // Only the graphicsLayer blocks read this value, so each tick redraws the layers
            // without recomposing the pieces.
            clock.longValue = since
            if (since >= total) {
                done.value = true
                onFinished()
                break
            }
        }
    }
    // 끝난 버스트는 컴포지션과 레이아웃에서 통째로 빠진다.
    if (done.value || reduced) return
    // 장식용 오버레이이므로 접근성 의미 정보를 모두 지운다.
    Box(
        modifier
            .fillMaxWidth()
            .height(BURST_ANCHOR)
            .clearAndSetSemantics { },
    ) {
        // Every piece starts at the box's bottom start and is shifted by its own x offset; the
        // clock is passed as a lambda so it is read at draw time.
        pieces.forEach { piece -> BurstPiece(piece, Modifier.align(Alignment.BottomStart), { clock.longValue }) }
    }
}



/**
 * Builds a flat list with, for each of at most five people, one face piece and then four or five
 * emoji-only pieces. Every time offset starts from that person's slot at idx · PERSON_GAP_MS.
 */
internal fun burstPieces(people: List<BurstPerson>): List<BurstPiece> = buildList {
    people.take(BURST_MAX_PEOPLE).forEachIndexed { idx, person ->
        val base = idx * PERSON_GAP_MS
        // Seeded from the name, the emoji and the position, so the same person and reaction in the
        // same slot always get the same random layout.
        val rng = Random(person.face.name.hashCode() * 31 + person.emoji.hashCode() + idx)
        add(
            BurstPiece(
                person.face,
                person.emoji,
                46.dp,
                base + FIRST_PERSON_MS,
                2800,
                175.dp,
                5.dp,
                4f,
                1300,
                1f,
            )
        )
        // nextInt(2) yields 0 or 1, so each person gets 4 or 5 extra pieces.
        val count = 4 + rng.nextInt(2)
        // A seeded permutation of the five scales; k % 5 gives each of up to five extra pieces a
        // different one.
        val scales = SCALES.shuffled(rng)
        // Extra pieces for one person start at base + 700 + k·220 plus 0–39 ms of jitter, after
        // that person's face piece at base + 400.
        repeat(count) { k ->
            add(
                BurstPiece(
                    null,
                    person.emoji,
                    (34 + rng.nextInt(55)).dp,
                    base + 700 + k * 220 + rng.nextInt(40),
                    2600 + rng.nextInt(600),
                    (180 + rng.nextInt(42)).dp,
                    (5 + rng.nextInt(10)).dp,
                    (4 + rng.nextInt(9)).toFloat(),
                    950 + rng.nextInt(380),
                    scales[k % scales.size],
                )
            )
        }
    }
}

// 주기마다 -1과 1 사이를 이징 곡선으로 왕복하는 좌우 표류 값.
internal fun burstSway(
    sinceStartMs: Long,
    periodMs: Int,
): Float {
    // The half-period offset puts time 0 in the middle of a sweep. With period 1300, t = 0 gives
    // phase 0.5, an eased value of 0.5 and a result of 0, so pieces start centred.
    val phase = (sinceStartMs + periodMs / 2f) / periodMs
    // floor keeps negative times, before a piece's delay, in the right segment; a segment of -1
    // gives -1 % 2 = -1, which takes the second branch.
    val segment = floor(phase).toInt()
    val eased = Sway.transform((phase - segment).coerceIn(0f, 1f))
    // Even segments sweep from -1 to 1 and odd ones back from 1 to -1, so one full swing takes two
    // periods. At t = 650 the phase is 1.0 and both branches meet at 1.
    return if (segment % 2 == 0) eased * 2f - 1f else 1f - eased * 2f
}


@Composable
private fun BurstPiece(
    piece: BurstPiece,
    modifier: Modifier,
    nowMs: () -> Long,
) {
    val colors = VelnoTraTheme.colors
    // Face pieces get a larger box, matching their 34 dp disc.
    val size = if (piece.face != null) 34.dp else 26.dp
    Box(
        modifier = modifier
            .offset(x = piece.x)
            .size(size)
            // Rise: start at rest and invisible until the per-piece stagger has elapsed,
            // then transform + fade, all in the draw phase off the burst ticks.
            .graphicsLayer {
                // Negative until the piece's delay has passed; every layer below uses this sign to
                // hold the piece at rest.
                val local = nowMs() - piece.delayMs
                val t = (local.toFloat() / piece.riseMs).coerceIn(0f, 1f)
                // Negative y moves the piece up; with a height of 175 dp it ends 175 dp above the
                // bottom of the burst box at t = 1.
                translationY = if (local < 0L) 0f else -piece.height.toPx() * Rise.transform(t)
                // Fading follows rise progress, so with a riseMs of 2800 the fade-in takes the
                // first 224 ms.
                alpha = if (local >= 0L) burstAlpha(t) else 0f
            },
        contentAlignment = Alignment.Center,
    ) {
        // Sway — a gentle side-to-side drift with a touch of rotation, riding the rise.
        Box(
            modifier = Modifier.graphicsLayer {
                val sway =
                    burstSway(nowMs() - piece.delayMs, piece.swayMs)
                // Sway and rotation share one value, so the tilt follows the drift's direction and
                // reaches swayDeg at the far ends of the sweep.
                translationX = piece.swayX.toPx() * sway
                rotationZ = piece.swayDeg * sway
            },
            contentAlignment = Alignment.Center,
        ) {
            // Pop — scale in with an overshoot; held at 0.2 until the stagger has elapsed.
            Box(
                modifier = Modifier.graphicsLayer {
                    val local = nowMs() - piece.delayMs
                    val popT = (local / POP_MS.toFloat()).coerceIn(0f, 1f)
                    // Interpolates from 0.2 to the piece's own scale over POP_MS; with scale 1.4
                    // and the curve at 0.5 that gives 0.2 + 1.2·0.5 = 0.8.
                    val scale = if (local >= 0L) 0.2f + (piece.scale - 0.2f) * Pop.transform(popT) else 0.2f
                    scaleX = scale
                    scaleY = scale
                },
                contentAlignment = Alignment.Center,
            ) {
                val face = piece.face
                if (face != null) {
                    // The emoji reaction dominates; a small identity chip
                    // tucks in under its corner so the diner can see whose it is.
                    val discSize = 34.dp

                    Box(modifier = Modifier.size(discSize), contentAlignment = Alignment.TopStart) {
                        Box(
                            modifier = Modifier
                                .size(discSize)
                                .velnoTraSurface(colors.surface, CircleShape, VelnoTraTheme.elevation.soft),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Line height equals the font size, so the emoji centres in the 34 dp
                            // disc without extra leading.
                            Text(piece.emoji, fontSize = 19.sp, lineHeight = 19.sp)
                        }
                        // The avatar hangs 4 dp past the disc's bottom-right corner, overlapping
                        // it rather than adding to the layout size.
                        MonogramAvatar(
                            face.name,
                            Modifier
                                .align(Alignment.BottomEnd)
                                .offset(x = 4.dp, y = 4.dp),
                            size = 17.dp,
                            elevation = 2.dp,
                            painter = personPhoto(face.photoUrl),
                        )
                    }
                } else {
                    // Emoji-only pieces draw just the character, at 20 sp.
                    Text(piece.emoji, fontSize = 20.sp, lineHeight = 20.sp)
                }
            }
        }
    }
}

// Fades in over the first 8% of progress, holds full opacity until 72%, then fades out by 100%.
fun burstAlpha(progress: Float): Float {
    // For example, progress 0.04 gives 0.5 on the way in, and 0.86 gives 1 − 0.14/0.28 = 0.5 on
    // the way out. Values at or below 0, or at or above 1, give 0.
    return when {
        progress <= 0f -> 0f
        progress < 0.08f -> progress / 0.08f
        progress < 0.72f -> 1f
        progress < 1f -> 1f - ((progress - 0.72f) / 0.28f)
        else -> 0f
    }
}
