/*
 * Draws a first-run coach-mark tour over the app shell and lets bottom-nav items report where they
 * sit on screen. ProvideTourAnchors places a TourAnchors into LocalTourAnchors, and
 * Modifier.tourAnchor reports each tab's root bounds into it. FirstLookTour looks up the current
 * stop's tab in anchors.tabs and hands the padded rect to a SpotAnimation. It then paints a dim
 * canvas with a cleared cut-out and a pulsing ring, and places either the centred WelcomeCard
 * (step 0) or a StopCard with a caret above the tab. A stop's card can only appear after its tab
 * has reported bounds, so ProvideTourAnchors must wrap the shell that holds the tagged nav items.
 */
package com.velnotra.designsystem.component.onboarding

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Bottom-nav anchors for the [FirstLookTour] spotlight; null outside [ProvideTourAnchors].
 */
val LocalTourAnchors = staticCompositionLocalOf<TourAnchors?> { null }

/**
 * Registers this nav item's on-screen bounds as the [FirstLookTour] spotlight for [tab].
 * Reports nothing outside the scope.
 */
@Composable
fun Modifier.tourAnchor(tab: MainTab): Modifier {
    // Reading a static local is cheap, and when no provider is present the modifier comes back
    // unchanged, so no layout callback is attached at all.
    val anchors = LocalTourAnchors.current ?: return this
    // The callback runs again after any placement change, so the stored bounds follow the tab. The
    // bounds are root-relative and are later drawn directly as offsets inside the tour, so they
    // line up only when the tour's box starts at the root origin.
    return onGloballyPositioned { coordinates ->
        anchors.report(tab, coordinates.boundsInRoot())
    }
}

/**
 * First-run coach-mark tour over the shell.
 *
 * A dim scrim with a rounded cut-out spotlights the current stop's tab, ringed by
 * a pulsing accent outline, and the stop's card floats just above that tab.
 * Touches on the shell are swallowed while the tour is shown, and system back
 * calls [onDone]. [step] 0 = welcome, 1..N = tab stops in [stops] order.
 */
@Composable
fun FirstLookTour(
    step: Int,
    stops: List<TourStop>,
    anchors: TourAnchors,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    /** Dish-plate art for the welcome card. */
    dishPainter: Painter? = null,
) {
    val colors = VelnoTraTheme.colors
    val density = LocalDensity.current
    val reduced = rememberReducedMotion()
    // Back finishes the tour.
    BackHandler(onBack = onDone)

    // Steps are one-based for stops: step 1 maps to stops[0]. Step 0, or any step past the end
    // (e.g. step 4 with 3 stops), yields null via getOrNull instead of throwing.
    val stop = stops.getOrNull(step - 1)
    // Null both when there is no stop and when that stop's tab has not reported bounds yet.
    val target = stop?.tab?.let { anchors.tabs[it] }
    // Spotlight padding around the anchored tab.
    val margin = with(density) { 4.dp.toPx() }
    // Remembered without a key, so one SpotAnimation lives across steps and can move from the
    // previous rect to the next.
    val highlight = remember { SpotAnimation() }
    // Keyed on the target rect, so it reruns on each step change and whenever the tab's reported
    // bounds change. The rect grows by the 4dp margin on every side. Step 0 passes null, and
    // reduced motion passes false as the second argument.
    LaunchedEffect(target) { highlight.moveTo(target?.inflate(margin), !reduced) }
    // Glow pulse for the spotlight ring.
    val infinite = rememberInfiniteTransition(label = "pulse")
    // Runs 0 to 1 over 1400 ms and then back again because of Reverse, giving a continuous
    // breathe. It is read only inside the Canvas draw.
    val pulse by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulse",
    )

    // BoxWithConstraints supplies the max width used to clamp the popover horizontally.
    BoxWithConstraints(
        modifier
            .fillMaxSize()
            // Consume each touch down so taps don't reach the shell under the tour.
            .pointerInput(Unit) {
                // Only the first down of each gesture is consumed. awaitEachGesture then waits for
                // all pointers to lift before looping, so every new gesture is swallowed in turn.
                awaitEachGesture { awaitFirstDown().consume() }
            },
    ) {
        // Width in pixels, the same unit as the anchor rects.
        val w = constraints.maxWidth.toFloat()

        // Dim layer with a rounded cut-out over the spotlight rect: the Offscreen
        // compositing strategy lets BlendMode.Clear punch the hole, and a pulsing
        // accent ring outlines it.
        Canvas(
            Modifier
                .fillMaxSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .clearAndSetSemantics { },
        ) {
            // The scrim covers the whole layer first, so the later Clear draw has pixels to erase.
            drawRect(colors.tourDim)
            // The animated spotlight rect is read on every draw, so the hole follows the
            // SpotAnimation frame by frame.
            val live = highlight.rect()
            if (live != null) {
                // Corner radius for the cut-out. The ring starts from the same value.
                val radius = 22.dp.toPx()
                // The colour is irrelevant here: BlendMode.Clear zeroes the offscreen layer's
                // pixels inside the rounded rect, so the shell shows through.
                drawRoundRect(
                    color = Color.Black,
                    topLeft = live.topLeft,
                    size = live.size,
                    cornerRadius = CornerRadius(radius),
                    blendMode = BlendMode.Clear,
                )
                // The ring grows outward by up to 3dp and is 0 under reduced motion. At density 2
                // and pulse 0.5, breath is 3dp·2·0.5 = 3px, so the ring sits 3px outside the hole.
                // Its radius grows by the same amount so the curves stay concentric.
                val breath = if (reduced) 0f else 3.dp.toPx() * pulse
                drawRoundRect(
                    color = colors.accentMarker,
                    topLeft = Offset(live.left - breath, live.top - breath),
                    size = Size(live.width + 2 * breath, live.height + 2 * breath),
                    cornerRadius = CornerRadius(radius + breath),
                    style = Stroke(width = 2.dp.toPx()),
                )
            }
        }

        // The welcome card ignores the target, so it shows even before any tab has reported
        // bounds.
        if (step == 0) {
            WelcomeCard(
                dishPainter = dishPainter,
                onNext = onNext,
                onDone = onDone,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 24.dp),
            )
        } else if (stop != null && target != null) {
            // The card is 300dp wide, capped so that 16dp remains on each side. On a 320dp-wide
            // screen it becomes 288dp.
            val popoverWidth = with(density) { min(300.dp.toPx(), w - 32.dp.toPx()) }
            val gutter = with(density) { 16.dp.toPx() }
            // The card is centred on the tab, then kept inside 16dp gutters. At density 3 with w =
            // 1080px, the width is 900px and the gutter 48px; a tab centred at x = 100 gives -350,
            // which is clamped to 48. Because the width is capped at w - 32dp, the clamp range
            // cannot be inverted.
            val popoverLeft = (target.center.x - popoverWidth / 2)
                .coerceIn(gutter, w - gutter - popoverWidth)
            val gap = with(density) { 20.dp.toPx() }
            // The measured card height starts at 0 on the first frame. Once onSizeChanged writes
            // the real height, the offset lambda re-reads it at layout time without recomposing.
            val popoverHeight = remember { mutableIntStateOf(0) }
            Box(
                modifier = Modifier
                    .offset {
                        // y places the card's bottom edge 20dp above the tab's top. It is floored
                        // at 0 so a tall card is not pushed above the screen.
                        IntOffset(
                            popoverLeft.roundToInt(),
                            (target.top - gap - popoverHeight.intValue)
                                .roundToInt()
                                .coerceAtLeast(0),
                        )
                    }
                    .width(with(density) { popoverWidth.toDp() })
                    .onSizeChanged { popoverHeight.intValue = it.height },
            ) {
                // The step number and stop count are passed as format arguments to the localised
                // caption.
                val regionLabel = stringResource(
                    R.string.tour_step,
                    step,
                    stops.size,
                )
                // The last stop is the one whose step equals stops.size. On that stop the primary
                // button finishes instead of advancing.
                StopCard(
                    stepLabel = regionLabel,
                    stop = stop,
                    isLast = step == stops.size,
                    onBack = onBack,
                    onNext = onNext,
                    onDone = onDone,
                )
                // Caret points at the tab's centre.
                val caretX = with(density) { (target.center.x - popoverLeft).toDp() } - 8.dp
                // The caret is a 16dp square rotated 45° into a diamond. The offset of half its
                // width centres it on the tab's x relative to the card's left edge. A 7dp downward
                // shift makes its lower half stick out below the card as a pointer.
                Box(
                    Modifier
                        .align(Alignment.BottomStart)
                        .offset(x = caretX, y = 7.dp)
                        .size(16.dp)
                        .rotate(45f)
                        .velnoTraSurface(colors.surface, RoundedCornerShape(3.dp)),
                )
            }
        }
        // No else: a stale step or not-yet-reported anchor shows the bare dim.
    }
}

/** The step-0 welcome card. */
@Composable
private fun WelcomeCard(
    dishPainter: Painter?,
    onNext: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier,
) {
    val colors = VelnoTraTheme.colors
    // Pane title announced for the welcome panel.
    val paneLabel = stringResource(R.string.tour_pane)
    // TopCenter alignment centres the overlapping plate on the card horizontally.
    Box(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The plate (120dp, lifted 52dp) spans from -52dp to 68dp relative to this box. The
        // surface starts 34dp down, and content starts at 34 + 26 + 34 + md, which is at least
        // 94dp. That keeps the text below the plate's bottom edge at 68dp.
        Column(
            modifier = Modifier
                .padding(top = 34.dp) // clears the plate's top overhang
                .fillMaxWidth()
                .velnoTraSurface(colors.surface, VelnoTraTheme.shapes.panel)
                .padding(
                    start = 22.dp,
                    top = 26.dp + 34.dp + VelnoTraTheme.spacing.md,
                    end = 22.dp,
                    bottom = VelnoTraTheme.spacing.xl,
                )
                .semantics(mergeDescendants = false) { paneTitle = paneLabel },
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Eyebrow(stringResource(R.string.tour_eyebrow), color = colors.accentText)
            // Recipe-title style at the screen-title size, marked as a heading.
            Text(
                text = stringResource(R.string.tour_title),
                modifier = Modifier.semantics { heading() },
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = VelnoTraTheme.typography.recipeTitle.copy(
                    fontSize = VelnoTraTheme.typography.screenTitle.fontSize,
                ),
            )
            Text(
                text = stringResource(R.string.tour_body),
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
                style = VelnoTraTheme.typography.body,
            )
            // The primary action asks the parent to move to step 1. The secondary action below
            // ends the tour through onDone.
            VelnoTraButton(
                text = stringResource(R.string.tour_show),
                onClick = onNext,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp),
            )
            // Secondary action in the Soft style.
            VelnoTraButton(
                text = stringResource(R.string.tour_explore),
                onClick = onDone,
                style = ButtonStyle.Soft,
                size = ButtonSize.Medium,
            )
        }
        // Decorative plate lifted above the card; its semantics are cleared.
        DishPlate(
            painter = dishPainter,
            contentDescription = "",
            modifier = Modifier
                .offset(y = (-52).dp)
                .clearAndSetSemantics { },
            size = 120.dp,
        )
    }
}

/** A stop's popover: step caption, title, body, and the Skip/Back/Next row. */
@Composable
private fun StopCard(
    stepLabel: String,
    stop: TourStop,
    isLast: Boolean,
    onBack: () -> Unit,
    onNext: () -> Unit,
    onDone: () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // Resolved once so the visible heading and the pane title use the same string.
    val title = stringResource(stop.title)
    // Titled pane announced politely when the stop changes.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .velnoTraSurface(colors.surface, RoundedCornerShape(24.dp), VelnoTraTheme.elevation.lift)
            .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 14.dp)
            .semantics(mergeDescendants = false) {
                // Together with the polite live region, each new stop's pane is announced without
                // interrupting current speech.
                paneTitle = title
                liveRegion = LiveRegionMode.Polite
            },
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Eyebrow(stepLabel, color = colors.accentText)
        Text(
            text = title,
            modifier = Modifier.semantics { heading() },
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.sheetTitle,
        )
        // Text comes from the stop's string resource, so each stop has to supply a valid id.
        val body = stringResource(stop.body)
        // Popover body: caption style at the label size with the body line height.
        Text(
            text = body,
            color = colors.textSecondary,
            style = VelnoTraTheme.typography.caption.copy(
                fontSize = VelnoTraTheme.typography.label.fontSize,
                lineHeight = VelnoTraTheme.typography.body.lineHeight,
            ),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Skip ends the tour from any stop, the same as system back.
            TextLinkButton(
                text = stringResource(R.string.tour_skip),
                onClick = onDone,
                color = colors.textSecondary,
            )
            // The weighted spacer takes all leftover width, pushing Back and Next to the trailing
            // edge.
            Box(Modifier.weight(1f))
            // Back only calls onBack; what the step becomes, including at step 1, is left to the
            // caller.
            RoundIconButton(
                icon = VelnoTraIcons.arrowLeft,
                contentDescription = stringResource(R.string.tour_back),
                onClick = onBack,
                style = RoundButtonStyle.Soft,
            )
            // On the last stop both the label and the callback switch, so Finish calls onDone
            // rather than onNext.
            VelnoTraButton(
                text = stringResource(if (isLast) R.string.tour_finish else R.string.tour_next),
                onClick = if (isLast) onDone else onNext,
                modifier = Modifier.padding(start = 6.dp),
                size = ButtonSize.Medium,
            )
        }
    }
}

/**
 * Provides [anchors] to the shell subtree so each bottom-nav item can report its
 * bounds for the [FirstLookTour] spotlight rings.
 */
@Composable
fun ProvideTourAnchors(
    anchors: TourAnchors,
    content: @Composable () -> Unit,
) {
    // Because the local is static, providing a different TourAnchors instance recomposes the whole
    // content subtree, not only the readers.
    CompositionLocalProvider(LocalTourAnchors provides anchors, content = content)
}
