/*
 * Runs a one-target-at-a-time onboarding overlay. Composables tagged with coachMark write a text,
 * rank and hand flag into a CoachGuide's snapshot map and report their root bounds as they are
 * laid out. CoachOverlay asks current() for the highest-rank measured entry, moves its bounds into
 * overlay coordinates and passes a single fingertip point to CoachHand, which draws an animated
 * tapping hand, and to CoachLine, which shows a speech pill with a skip action. completed() and
 * ended() switch the guide off, clear the map and call onEnd. completed() also raises celebrating,
 * which CoachCelebration turns into a delayed card and haptic before calling celebrated().
 */
package com.velnotra.designsystem.component.onboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import android.graphics.BlurMaskFilter
import android.graphics.Paint
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.designsystem.token.VelnoTraPalette
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * 조각마다 말풍선을 적어 두고, 그중 rank가 가장 높은 조각을 가리키는 가이드.
 */
class CoachGuide(
    /** 가이드가 끝날 때 부른다. */
    private val onEnd: () -> Unit = {},
) {
    /** 가이드가 켜져 있는지. */
    var active by mutableStateOf(false)

    /** [completed]로 끝난 뒤 축하를 보여 줄 차례인지. */
    var celebrating by mutableStateOf(false)
        // Only completed() sets this to true and only celebrated() clears it, so outside code can
        // read the flag but changes it only through those two calls.
        private set

    /** 조각들이 적어 두는 말풍선. 키가 곧 조각 id다. */
    internal val marks = mutableStateMapOf<String, CoachMark>()

    /** 조각의 말풍선을 적는다. 이미 잰 자리는 그대로 둔다. */
    internal fun describe(id: String, text: String?, rank: Int, hand: Boolean, lineBelow: Boolean) {
        // An existing entry's bounds are carried over, so re-describing on recomposition does not
        // drop a measured position. A first call stores null bounds, and current() ignores the
        // mark until place() fills them in.
        val was = marks[id]
        val now = CoachMark(was?.bounds, text, rank, hand, lineBelow)
        // Data-class equality means an unchanged description writes nothing to the snapshot map.
        // This matters because coachMark calls this from a SideEffect after every recomposition,
        // and each write would recompose readers such as CoachOverlay.
        if (was != now) marks[id] = now
    }

    /** 이미 적힌 조각의 자리를 적는다. */
    internal fun place(id: String, bounds: Rect) {
        // Bounds for an id that has not been described, or has already been removed, are dropped,
        // so a late layout callback cannot bring an entry back.
        val was = marks[id] ?: return
        // onGloballyPositioned can report the same rectangle many times, so the map is written
        // only when the bounds really change.
        if (was.bounds != bounds) marks[id] = was.copy(bounds = bounds)
    }

    // Called from coachMark's onDispose when the tagged composable leaves composition or its guide
    // or id key changes. Removing an id that is not present changes nothing.
    internal fun remove(id: String) {
        marks.remove(id)
    }

    /** 지금 화살표가 가리킬 조각. 없으면 null. */
    internal fun current(): Pair<String, CoachMark>? {
        // An inactive guide points at nothing, even if entries are still in the map.
        if (!active) return null
        // The highest rank wins whether or not it has been measured. With ranks 1 and 3, where
        // rank 3 still has null bounds, this returns null instead of falling back to rank 1. Equal
        // ranks go to whichever entry maxByOrNull meets first in the map's iteration order.
        val leader = marks.entries.maxByOrNull { it.value.rank } ?: return null
        val at = leader.value.bounds ?: return null
        // 아직 재지 않았거나 너무 작은 자리는 가리키지 않는다.
        if (at.width < 1f || at.height < 1f) return null
        // The id travels with the mark so CoachHand and CoachLine can tell a move of the same
        // target apart from a jump to a new one.
        return leader.key to leader.value
    }

    /**
     * 축하와 함께 가이드를 끝내고 적힌 조각을 비운다. 켜져 있지 않았으면 false.
     */
    fun completed(): Boolean {
        // A second or late call returns false, so onEnd never fires twice and the celebration does
        // not restart.
        if (!active) return false
        active = false
        // Once active is false, coachMark returns the plain modifier on its next composition. Its
        // DisposableEffect then leaves and calls remove() for ids already cleared here, which is
        // harmless.
        marks.clear()
        // This stays true until celebrated() runs, either from CoachCelebration's timer or from
        // the card's button.
        celebrating = true
        onEnd()
        return true
    }

    /** 가이드를 끝낸다 — 축하 없이. */
    fun ended() {
        // Does the same as completed() but leaves celebrating untouched and gives the caller no
        // result.
        if (!active) return
        active = false
        marks.clear()
        onEnd()
    }

    /** 축하를 다 보였다. */
    fun celebrated() {
        // Both the timer and the OK button can reach this, and a second call just writes false
        // again.
        celebrating = false
    }
}

/**
 * Milliseconds a scrollable coachMark waits before its only bringIntoView request, giving
 * onSizeChanged time to report a height.
 */
private const val BRING_INTO_VIEW_DELAY = 380L

// Outline of the pointing hand and its cuff, in HAND_VIEWPORT units.
private const val CUFF = "M27 53.6h17.6a2 2 0 0 1 2 2v4.6a2 2 0 0 1-2 2H27a2 2 0 0 1-2-2v-4.6a2 2 0 0 1 2-2z"
private const val HAND = "M21.5 11a4.5 4.5 0 0 1 9 0V27.5C30.5 23.4 38.5 23.4 38.5 27.8C38.5 24.9 45.6 24.9 45.6 29.6C45.9 27.3 51.6 27.6 51.6 31.9V40.5C51.6 47.4 48.3 52.2 43.6 54.6H27.4C24.2 52.8 21.4 50.2 19.6 47.6C17 45.6 13.6 42.6 11.4 40.2C9.6 38.1 11.6 35.1 14.4 36.2C16.9 37.2 19.4 38.4 21.5 38.8Z"
/**
 * Outline width in viewport units. It is multiplied by the pixel scale in CoachHand, so the line
 * thickens along with HandSize.
 */
private const val HAND_STROKE = 1.6f
/**
 * Degrees of rotation about HAND_PIVOT. On Compose's y-down canvas a negative angle turns the hand
 * counter-clockwise.
 */
private const val HAND_TILT = -14f
/**
 * Side of the square coordinate space of the hand paths. CoachHand scales it to HandSize; at
 * density 2, 108 px / 64 = 1.6875 px per unit.
 */
private const val HAND_VIEWPORT = 64f
/**
 * Length of one spark burst. Sparks plays it once each time the celebration card is composed.
 */
private const val SPARK_MILLIS = 900
/**
 * Length of one tap cycle shared by the three keyframe animations in CoachHand.
 */
private const val TAP_PERIOD = 1800

/**
 * Pause between celebrating turning true and the card appearing with its haptic.
 */
private const val CELEBRATION_DELAY = 280L
/**
 * Time the card stays up before the timer calls celebrated() on its own.
 */
private const val CELEBRATION_VISIBLE = 4_200L
/**
 * Number of spark dots, spaced 360/10 = 36 degrees apart before their small alternating offsets.
 */
private const val SPARKS = 10

/**
 * Defaults to null, so coachMark does nothing outside a provider. As a static local, changing the
 * provided guide recomposes the whole subtree below it.
 */
val LocalCoachGuide: ProvidableCompositionLocal<CoachGuide?> = staticCompositionLocalOf { null }

/**
 * On-screen size that the 64-unit hand viewport is scaled to.
 */
private val HandSize = 54.dp

/**
 * Rotation pivot for the tilt, in viewport units.
 */
private val HAND_PIVOT = Offset(32f, 40f)

/**
 * Fingertip in viewport units. CoachHand translates so this point lands on the finger position and
 * scales the press around it.
 */
private val HAND_TIP = Offset(18.4f, 9.8f)

/**
 * Both colors are blends placed 40 percent of the way from the first palette color to the second.
 */
private val HandInk = lerp(VelnoTraPalette.chestnut, VelnoTraPalette.walnut, 0.4f)
private val HandCuff = lerp(VelnoTraPalette.tanSoft, VelnoTraPalette.caramel, 0.4f)

/**
 * Space kept below a target for the hand. It is added to the scroll request's height and also
 * pushes the pill below the hand point.
 */
private val HandRoomBelow = 56.dp

/**
 * Bottom padding added to the navigation-bar inset under the celebration card.
 */
private val CelebrationAboveTabs = 100.dp

private val SparkField = 120.dp

// Finger creases drawn over the hand outline.
internal val DETAILS =
    listOf(
        "M30.5 27.6V31.6",
        "M38.5 27.8V32.2",
        "M45.6 29.6V33.6",
        "M21.5 38.8C23.2 40.6 24.2 42.4 24.4 44.6",
    )

/**
 * Tags the modified element as a coach mark. The index parameter is stored as the rank, so the
 * highest index on screen gets pointed at. With no guide, or an inactive one, the modifier comes
 * back unchanged and no effects are created.
 */
@Composable
fun Modifier.coachMark(
    id: String,
    text: String,
    index: Int,
    showHand: Boolean = true,
    lineBelow: Boolean = false,
    scrollable: Boolean = false,
): Modifier {
    val guide = LocalCoachGuide.current
    // Because of this early return the effects below exist only while the guide is active. When it
    // turns off they leave composition, and onDispose removes the id.
    if (guide == null || !guide.active) return this

    // The lambda is remembered on every described input so SideEffect gets a stable callback.
    // SideEffect still runs after each recomposition, and describe's equality check keeps those
    // repeats cheap.
    val enroll =
        remember(guide, id, text, index, showHand, lineBelow) {
            { guide.describe(id, text, index, showHand, lineBelow) }
        }
    SideEffect(enroll)
    // Keyed only on guide and id, so a change of text or rank updates the entry in place through
    // describe instead of removing and re-adding it.
    DisposableEffect(guide, id) { onDispose { guide.remove(id) } }

    if (!scrollable) {
        // boundsInRoot gives root coordinates; CoachOverlay later subtracts its own root position
        // from them.
        val place =
            remember(guide, id) { { coords: LayoutCoordinates -> guide.place(id, coords.boundsInRoot()) } }
        return this.onGloballyPositioned(place)
    }

    val bring = remember { BringIntoViewRequester() }
    val height = remember { mutableIntStateOf(0) }
    // For example, 56.dp at density 3 is 168 px.
    val roomBelow = with(LocalDensity.current) { HandRoomBelow.toPx() }

    // Scroll the mark into view with room left underneath for the hand.
    LaunchedEffect(bring) {
        // The effect is keyed on a remembered requester, so it runs once per entry into
        // composition, not on every resize.
        delay(BRING_INTO_VIEW_DELAY)
        // If no height has arrived after 380 ms, no scroll happens and nothing retries.
        if (height.intValue > 0) {
            // The request covers the mark's full height plus the hand room, measured from its
            // top-left corner and 1 px wide. A 120 px mark at density 3 asks for a 288 px-tall
            // area to be visible.
            bring.bringIntoView(
                Rect(Offset.Zero, Size(1f, height.intValue + roomBelow)),
            )
        }
    }
    val place =
        remember(guide, id) { { coords: LayoutCoordinates -> guide.place(id, coords.boundsInRoot()) } }
    return this
        .bringIntoViewRequester(bring)
        .onSizeChanged { height.intValue = it.height }
        .onGloballyPositioned(place)
}

/**
 * Draws the guide's hand, speech pill and celebration over the whole screen. It reads
 * guide.current() during composition, so changes to active or to the marks map recompose it.
 */
@Composable
fun CoachOverlay(
    guide: CoachGuide,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val reduce = rememberReducedMotion()
    BoxWithConstraints(modifier.fillMaxSize()) {
        var inRoot by remember { mutableStateOf<Offset?>(null) }
        Box(
            Modifier
                .fillMaxSize()
                .onGloballyPositioned { inRoot = it.positionInRoot() },
        )

        // Nothing else composes until the first layout reports the overlay's root position. The
        // state write from that layout then triggers the composition that draws everything.
        val local = inRoot ?: return@BoxWithConstraints

        val entry = guide.current()
        val key = entry?.first
        val stop = entry?.second
        // Mark bounds are in root coordinates. A mark at root (100, 400) under an overlay at root
        // (0, 80) becomes a region whose top-left is (100, 320).
        val region = stop?.bounds?.translate(-local.x, -local.y)
        // Caps how far right and down of the target's center the fingertip sits: 48 dp across and
        // 6 dp down.
        val reach = with(density) { Offset(48.dp.toPx(), 6.dp.toPx()) }
        val spot =
            region?.let {
                // Each shift is also limited to a quarter of the region. A 200x60 px region at
                // density 2 gives reach (96, 12) and quarters (50, 15), so the tip lands at center
                // + (50, 12).
                Offset(
                    it.center.x + minOf(reach.x, it.width / 4f),
                    it.center.y + minOf(reach.y, it.height / 4f),
                )
            }
        // The hand hides when there is no measured target or the mark turned its hand off.
        // CoachLine still gets the point so it can place itself below it.
        val handGone = spot == null || stop == null || !stop.hand

        CoachHand(
            id = key,
            tip = spot,
            showHand = !handGone,
            reducedMotion = reduce,
            inactive = !guide.active,
        )
        // Text is withheld unless a region exists, which lets CoachLine fade out when the target
        // disappears.
        CoachLine(
            id = key,
            text = stop?.text?.takeIf { region != null },
            rect = region,
            hand = spot,
            lineBelow = stop != null && stop.lineBelow,
            inactive = !guide.active,
            maxWidth = constraints.maxWidth.toFloat(),
            maxHeight = constraints.maxHeight.toFloat(),
            reducedMotion = reduce,
            onSkip = onSkip,
        )
        // Composed on every pass once the overlay is positioned, and it shows something only while
        // guide.celebrating is true.
        CoachCelebration(
            guide = guide,
            reducedMotion = reduce,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}

/**
 * Draws a tapping hand whose fingertip follows tip. Opacity fades in over 320 ms and out over 120
 * ms, or out instantly when the guide is inactive.
 */
@Composable
private fun CoachHand(
    id: String?,
    tip: Offset?,
    showHand: Boolean,
    reducedMotion: Boolean,
    inactive: Boolean,
) {
    val colors = VelnoTraTheme.colors
    val density = LocalDensity.current
    val px = with(density) { HandSize.toPx() } / HAND_VIEWPORT
    // The paths are parsed and scaled again only when the pixel scale changes.
    val paths = remember(px) { HandPaths(px) }

    val handShadow = colors.shadow
    val opacity by animateFloatAsState(
        targetValue = if (showHand) 1f else 0f,
        animationSpec =
            tween(
                durationMillis = if (showHand) 320 else if (inactive) 0 else 120,
                easing = FastOutSlowInEasing,
            ),
        label = "handAlpha",
    )
    // Animated fingertip position in overlay pixels.
    val aim = remember { Animatable(Offset.Zero, Offset.VectorConverter) }
    var aimedAt by remember { mutableStateOf<String?>(null) }
    // A new tip for the same id, for example after a scroll, snaps; a different id springs toward
    // the new point, and reduced motion always snaps. A null tip leaves aim where it was, so the
    // hand fades out in place.
    LaunchedEffect(id, tip) {
        val t = tip ?: return@LaunchedEffect
        when {
            aimedAt == null || aimedAt == id || reducedMotion -> aim.snapTo(t)
            else -> aim.animateTo(t, spring(dampingRatio = 0.86f, stiffness = 120.00001f))
        }
        // If a new key cancels a running spring, this line is never reached and aimedAt keeps the
        // old id. The next target then springs from wherever the hand had got to.
        aimedAt = id
    }

    // Returning here, before the infinite transition is created, keeps the tap loops from running
    // while the hand is fully transparent.
    if (opacity == 0f) return

    // All three values share one 1800 ms timeline. lift falls from 1 to 0 by 520 ms, holds to 760
    // ms and is back at 1 by 1300 ms. press dips to 0.9 at 560 ms and recovers by 780 ms. The ring
    // grows from 540 to 1400 ms.
    val tap = rememberInfiniteTransition(label = "tap")
    val shadow by tap.animateFloat(
        initialValue = 1f,
        targetValue = 1f,
        animationSpec =
            infiniteRepeatable(
                keyframes {
                    durationMillis = TAP_PERIOD
                    1f at 0 using FastOutSlowInEasing
                    0f at 520 using LinearEasing
                    0f at 760 using FastOutSlowInEasing
                    1f at 1300 using LinearEasing
                    1f at TAP_PERIOD
                },
            ),
        label = "lift",
    )
    val press by tap.animateFloat(
        initialValue = 1f,
        targetValue = 1f,
        animationSpec =
            infiniteRepeatable(
                keyframes {
                    durationMillis = TAP_PERIOD
                    1f at 440 using FastOutSlowInEasing
                    0.9f at 560 using FastOutSlowInEasing
                    1f at 780 using LinearEasing
                    1f at TAP_PERIOD
                },
            ),
        label = "press",
    )
    val pulse by tap.animateFloat(
        initialValue = 0f,
        targetValue = 0f,
        animationSpec =
            infiniteRepeatable(
                keyframes {
                    durationMillis = TAP_PERIOD
                    0f at 540 using LinearOutSlowInEasing
                    1f at 1400 using LinearEasing
                    1f at TAP_PERIOD
                },
            ),
        label = "ring",
    )

    // The hand is decorative, so its semantics are cleared.
    Canvas(Modifier.fillMaxSize().clearAndSetSemantics {}) {
        val still = reducedMotion
        // With reduced motion, dip 0 keeps the finger on the aim point and squeeze 1 keeps its
        // full size, so the hand stays still.
        val dip = if (still) 0f else shadow
        val squeeze = if (still) 1f else press

        // Expanding ring around the fingertip while tapping.
        if (!still && pulse > 0f && pulse < 1f) {
            val ringBase = 7.dp.toPx()
            // At pulse 0.5 and density 2 the radius is 14 + 20 = 34 px. The stroke alpha is 0.5 ×
            // 0.55 × opacity, and the fill uses 35 percent of that.
            val ringGrow = 20.dp.toPx() * pulse
            val ringAlpha = (1f - pulse) * 0.55f * opacity
            drawCircle(
                color = colors.accentMarker.copy(alpha = ringAlpha * 0.35f),
                radius = ringBase + ringGrow,
                center = aim.value,
            )
            drawCircle(
                color = colors.accentMarker.copy(alpha = ringAlpha),
                radius = ringBase + ringGrow,
                center = aim.value,
                style = Stroke(width = 1.6.dp.toPx()),
            )
        }

        // At dip 1 and density 2 the finger is 10 px right of and 18 px below the aim point; at
        // dip 0 it sits on the aim point.
        val finger = aim.value + Offset(5.dp.toPx(), 9.dp.toPx()) * dip
        // Translate moves the viewport fingertip to the finger point, the press scales about that
        // tip, and the whole hand is then tilted about HAND_PIVOT.
        withTransform(
            {
                translate(
                    left = finger.x - HAND_TIP.x * px,
                    top = finger.y - HAND_TIP.y * px,
                )
                scale(scaleX = squeeze, scaleY = squeeze, pivot = HAND_TIP * px)
                rotate(degrees = HAND_TILT, pivot = HAND_PIVOT * px)
            },
        ) {
            // At density 2 the outline is 1.6 × 1.6875 ≈ 2.7 px wide.
            drawHand(
                paths = paths,
                fill = colors.surface,
                ink = HandInk,
                cuff = HandCuff,
                shadow = handShadow,
                alpha = opacity,
                stroke = HAND_STROKE * px,
            )
        }
    }
}

/**
 * Shows the speech pill with a skip action near the target. Fade-in waits 120 ms and lasts 360 ms;
 * fade-out takes 140 ms, or no time when the guide is inactive.
 */
@Composable
private fun CoachLine(
    id: String?,
    text: String?,
    rect: Rect?,
    hand: Offset?,
    lineBelow: Boolean,
    inactive: Boolean,
    maxWidth: Float,
    maxHeight: Float,
    reducedMotion: Boolean,
    onSkip: () -> Unit,
) {
    val density = LocalDensity.current
    val colors = VelnoTraTheme.colors

    // Keeps the last shown line so it can fade out after the text goes away.
    val memory = remember { LastLine() }
    // LastLine keeps the last complete text, region and hand point, so the pill can fade out at
    // its old spot after the text turns null.
    if (text != null && rect != null && hand != null) memory.line = Triple(text, rect, hand)
    if (text != null) memory.below = lineBelow
    val opacity by animateFloatAsState(
        targetValue = if (text != null) 1f else 0f,
        animationSpec =
            tween(
                durationMillis = if (text != null) 360 else if (inactive) 0 else 140,
                delayMillis = if (text != null) 120 else 0,
            ),
        label = "lineAlpha",
    )
    // Returns when no line has ever been shown.
    val (words, region, handPoint) = memory.line ?: return
    // This return skips the remembers below, so size, glide and gliding start fresh each time the
    // pill comes back. It first composes at width 0, kept invisible by the graphicsLayer, and then
    // snaps to its first spot.
    if (opacity == 0f) return

    var size by remember { mutableStateOf(IntSize.Zero) }
    val moat = with(density) { 16.dp.toPx() }
    val pillPad = with(density) { 12.dp.toPx() }
    val crown = WindowInsets.statusBars.getTop(density) + with(density) { 8.dp.toPx() }
    val handRoom = with(density) { HandRoomBelow.toPx() }

    // Centered on the target and clamped between the side margins. The upper bound is floored at
    // moat so the range never inverts. With maxWidth 1080, a 48 px moat and a 600 px pill, a
    // center of 100 gives 48 and a center of 1000 gives 432.
    val left =
        (region.center.x - size.width / 2f)
            .coerceIn(moat, (maxWidth - moat - size.width).coerceAtLeast(moat))
    // Above the target, unless asked for below or it would run under the status bar.
    val over = region.top - pillPad - size.height
    val top =
        when {
            // Below the hand point by the hand room, capped so the bottom margin stays. At density
            // 3, with the hand at y 1500, a height of 2200 and a 150 px pill, this gives min(1668,
            // 2002) = 1668.
            memory.below || over < crown -> (handPoint.y + handRoom).coerceAtMost(maxHeight - size.height - moat)
            else -> over
        }
    val resting = Offset(left, top)
    // Same snap-or-spring rule as the hand: same id or reduced motion snaps, a new id springs.
    val glide = remember { Animatable(resting, Offset.VectorConverter) }
    var gliding by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(id, resting) {
        // While unmeasured, the pill position is computed with zero size. The measured size
        // changes resting, which restarts this effect.
        if (id == null || size.width == 0) return@LaunchedEffect
        when {
            gliding == null || gliding == id || reducedMotion -> glide.snapTo(resting)
            else -> glide.animateTo(resting, spring(dampingRatio = 0.9f, stiffness = 120.00001f))
        }
        gliding = id
    }

    // At 1 the pill sits 6 dp lower. It rises to 0 once text is present and measured, and sinks
    // again as the text goes.
    val lift by animateFloatAsState(
        targetValue = if (text != null && size.width > 0) 0f else 1f,
        animationSpec = tween(360, easing = FastOutSlowInEasing),
        label = "lineRise",
    )

    Box(
        modifier =
            Modifier
                .offset {
                    // Reading glide inside the offset lambda moves the pill during placement
                    // without recomposing it.
                    IntOffset(
                        glide.value.x.roundToInt(),
                        (glide.value.y + lift * 6.dp.toPx()).roundToInt(),
                    )
                }.widthIn(max = with(density) { (maxWidth - 2 * moat).toDp() })
                .onSizeChanged { size = it }
                .graphicsLayer { alpha = if (size.width == 0) 0f else opacity },
    ) {
        // The polite live region makes accessibility services announce text changes.
        Row(
            modifier =
                Modifier
                    .velnoTraSurface(colors.surface, RoundedCornerShape(16.dp), VelnoTraTheme.elevation.float)
                    .padding(start = 14.dp, end = 4.dp, top = 4.dp, bottom = 4.dp)
                    .semantics(mergeDescendants = false) { liveRegion = LiveRegionMode.Polite },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A new text fades in while sliding up from a quarter of its height, and the old text
            // fades out over 140 ms.
            AnimatedContent(
                targetState = words,
                modifier = Modifier.weight(1f, fill = false),
                transitionSpec = {
                    (
                        fadeIn(tween(260, delayMillis = 80)) +
                            slideInVertically(tween(260, delayMillis = 80)) { it / 4 }
                    ) togetherWith fadeOut(tween(140))
                },
                label = "words",
            ) { current ->
                Text(
                    text = current,
                    style = VelnoTraTheme.typography.label,
                    color = colors.textPrimary,
                    modifier = Modifier.padding(vertical = 8.dp),
                )
            }
            Spacer(Modifier.width(6.dp))
            Box(
                Modifier
                    .size(width = 1.dp, height = 16.dp)
                    .background(colors.hairline),
            )
            // Calls only onSkip and leaves it to the caller to end the guide.
            Text(
                text = stringResource(R.string.coach_skip),
                style = VelnoTraTheme.typography.caption.copy(fontWeight = FontWeight.Medium),
                color = colors.textSecondary,
                modifier =
                    Modifier
                        .clickable(
                            role = Role.Button,
                            onClick = onSkip,
                        ).padding(horizontal = 10.dp, vertical = 12.dp),
            )
        }
    }
}

@Composable
private fun CoachCelebration(
    guide: CoachGuide,
    reducedMotion: Boolean,
    modifier: Modifier,
) {
    val haptics = LocalHapticFeedback.current
    val celebrating = guide.celebrating

    // A method reference remembered per guide, so the same callback is passed as long as the guide
    // stays the same.
    val done = remember(guide) { guide::celebrated }

    // The long-running effect always calls the latest callback.
    val latestDone by rememberUpdatedState(done)
    // Keyed on celebrating. If the OK button calls celebrated() first, the key changes and this
    // coroutine is cancelled before its own call. Timeline: 0 ms completed, 280 ms haptic, 4480 ms
    // dismissal.
    LaunchedEffect(celebrating) {
        if (!celebrating) return@LaunchedEffect
        delay(CELEBRATION_DELAY)
        haptics.performHapticFeedback(HapticFeedbackType.Confirm)
        delay(CELEBRATION_VISIBLE)
        latestDone()
    }

    var shown by remember { mutableStateOf(false) }
    // The card appears 280 ms after celebrating turns true but hides as soon as it turns false.
    LaunchedEffect(celebrating) {
        if (celebrating) delay(CELEBRATION_DELAY)
        shown = celebrating
    }

    AnimatedVisibility(
        visible = shown,
        modifier =
            modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(start = 16.dp, end = 16.dp, bottom = CelebrationAboveTabs),
        enter =
            if (reducedMotion) {
                // Reduced motion shows and hides the card with no animation.
                fadeIn(tween(0))
            } else {
                // Otherwise the card springs up from half its height, fades in and grows from 94
                // percent scale.
                fadeIn(tween(320)) +
                    slideInVertically(
                        spring(
                            dampingRatio = 0.78f,
                            stiffness = 200f,
                        ),
                    ) { it / 2 } +
                    scaleIn(tween(360), initialScale = 0.94f)
            },
        exit =
            if (reducedMotion) {
                fadeOut(tween(0))
            } else {
                fadeOut(tween(220)) + slideOutVertically(tween(260)) { it / 3 }
            },
    ) {
        // The OK button and the timer share one callback.
        CelebrationCard(onDone = latestDone, sparkling = !reducedMotion)
    }
}

@Composable
private fun CelebrationCard(
    onDone: () -> Unit,
    sparkling: Boolean,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .velnoTraSurface(colors.surface, RoundedCornerShape(22.dp), VelnoTraTheme.elevation.lift)
                .padding(start = 14.dp, end = 12.dp, top = 12.dp, bottom = 12.dp)
                .semantics(mergeDescendants = true) { liveRegion = LiveRegionMode.Polite },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(48.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Sparks is left out under reduced motion. When composed, it plays its single burst
            // each time the card enters.
            if (sparkling) Sparks(Modifier.size(SparkField))
            Box(
                modifier = Modifier.size(48.dp).background(colors.accentTint, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The emoji is hidden from accessibility; the card's merged semantics read the
                // title and body instead.
                Text(
                    text = "🎉",
                    fontSize = 24.sp,
                    modifier = Modifier.clearAndSetSemantics {},
                )
            }
        }
        Spacer(Modifier.width(14.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = stringResource(R.string.coach_done_title),
                style = VelnoTraTheme.typography.cardTitle.copy(fontSize = 15.sp),
                color = colors.textPrimary,
                modifier = Modifier.semantics(mergeDescendants = false) { heading() },
            )
            Text(
                text = stringResource(R.string.coach_done_body),
                style = VelnoTraTheme.typography.caption,
                color = colors.textSecondary,
            )
        }
        Spacer(Modifier.width(8.dp))
        VelnoTraButton(
            text = stringResource(R.string.coach_done_ok),
            onClick = onDone,
            style = ButtonStyle.Soft,
            size = ButtonSize.Compact,
        )
    }
}

/**
 * Plays one burst: reach goes from 0 to 1 over 900 ms after a 120 ms wait, and nothing is drawn at
 * exactly 0 or 1.
 */
@Composable
private fun Sparks(modifier: Modifier) {
    val colors = VelnoTraTheme.colors
    val burst =
        listOf(colors.accentMarker, VelnoTraPalette.saffron, colors.success, colors.accent)
    val reach = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        delay(120)
        reach.animateTo(1f, tween(SPARK_MILLIS, easing = LinearOutSlowInEasing))
    }
    Canvas(modifier.clearAndSetSemantics {}) {
        val t = reach.value
        if (t == 0f || t == 1f) return@Canvas
        val inner = 22.dp.toPx()
        val outer = 22.dp.toPx()
        // Dots fly outward on a ring, alternating slightly offset angles and distances.
        for (k in 0 until SPARKS) {
            val slot = k % 2
            // Even dots turn 8 degrees forward and odd dots 6 degrees back; dot 3 sits at 108 − 6
            // = 102 degrees.
            val around = k * (360f / SPARKS) + if (slot == 0) 8f else -6f
            val angle = around * PI.toFloat() / 180f
            // Every third dot travels 1.15 times as far and the rest 0.9 times. At t 0.5 dot 0 is
            // 22 + 12.65 = 34.65 dp from the center.
            val out = inner + outer * t * if (k % 3 == 0) 1.15f else 0.9f
            val dot = center + Offset(cos(angle) * out, sin(angle) * out)
            // Even dots start at 2.6 dp and odd dots at 2 dp, and both shrink to 30 percent by the
            // end.
            val size = (if (slot == 0) 2.6f else 2f).dp.toPx() * (1f - 0.7f * t)
            // Colors cycle through the four burst colors while every dot fades out with 1 − t.
            drawCircle(
                color = burst[k % burst.size].copy(alpha = 1f - t),
                radius = size,
                center = dot,
            )
        }
    }
}

/**
 * Paints in this order: shadow, cuff fill, cuff outline, hand fill, hand outline, then creases, so
 * the hand covers the top of the cuff.
 */
private fun DrawScope.drawHand(
    paths: HandPaths,
    fill: Color,
    ink: Color,
    cuff: Color,
    shadow: Color,
    alpha: Float,
    stroke: Float,
) {
    // Soft drop shadow drawn with a blurred framework paint.
    val cast = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The shadow alpha is 26 percent of the hand's current opacity.
        color = shadow.copy(alpha = alpha * 0.26f).toArgb()
        maskFilter = BlurMaskFilter(5.dp.toPx(), BlurMaskFilter.Blur.NORMAL)
    }
    // The shadow uses the platform canvas so a blur mask can be applied. It is still drawn under
    // the surrounding transform, so it tilts and scales with the hand.
    val canvas = drawContext.canvas
    canvas.nativeCanvas.save()
    // save and restore limit the 2.5 dp downward shift to the shadow.
    canvas.nativeCanvas.translate(0f, 2.5.dp.toPx())
    canvas.nativeCanvas.drawPath(paths.hand.asAndroidPath(), cast)
    canvas.nativeCanvas.drawPath(paths.cuff.asAndroidPath(), cast)
    canvas.nativeCanvas.restore()

    val weight = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round)
    drawPath(paths.cuff, cuff.copy(alpha = alpha))
    drawPath(
        paths.cuff,
        ink.copy(alpha = alpha),
        style = Stroke(width = stroke * 0.88f, join = StrokeJoin.Round),
    )
    drawPath(paths.hand, fill.copy(alpha = alpha))
    drawPath(paths.hand, ink.copy(alpha = alpha), style = weight)
    // Creases use two-thirds of the outline width and 65 percent of its alpha.
    val creases = Stroke(width = stroke * 0.66f, cap = StrokeCap.Round)
    paths.details.forEach {
        drawPath(it, ink.copy(alpha = alpha * 0.65f), style = creases)
    }
}
