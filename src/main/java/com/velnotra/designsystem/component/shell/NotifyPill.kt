/*
 * Draws a pill with a bell button and a heart button that has a count badge. The heart half
 * appears and disappears through a MutableTransitionState whose target follows count > 0. A
 * saveable flag records whether that half has ever entered, so a restored screen shows it right
 * away and skips the entrance. NotifyPill works out visibility and passes a still flag to
 * HeartHalf, which runs the badge pop and heart beat coroutines. Under reduced motion the expand
 * and shrink become zero-length fades.
 */
package com.velnotra.designsystem.component.shell

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * NotifyPill: a capsule with a soft shadow holding two tap targets.
 *  - BELL: text-primary icon with a danger-red dot (surface-colored halo)
 *    when [hasBellDot] is set.
 *  - HEART + count: shown only while count > 0. It grows in horizontally from
 *    the start edge; whether it has been introduced once is saved with
 *    rememberSaveable, so after a restore it starts visible without the entrance.
 *
 * Under reduced motion the half only fades, and the heart beat and badge pop
 * are skipped.
 */
@Composable
fun NotifyPill(
    hasBellDot: Boolean,
    bellLabel: String,
    onBell: () -> Unit,
    count: Int,
    heartLabel: String,
    onHeart: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = VelnoTraTheme.colors
    val reduced = rememberReducedMotion()

    // Keeps the last nonzero count, so the heart half doesn't show 0 while it
    // animates out.
    val displayCount = remember { mutableIntStateOf(count) }
    // This is written during composition and only for positive counts, so going from 3 to 0 keeps
    // showing 3 while the half shrinks away.
    if (count > 0) displayCount.intValue = count

    // Whether the heart half has already entered once (saved across restores).
    val introduced = rememberSaveable { mutableStateOf(false) }
    // This is remembered without keys, so it is read only on the first composition. A fresh pill
    // keeps it true while it stays in composition, and every re-entry animates. After a restore
    // the saved flag makes it false, so the half stays still.
    val entrancePending = remember { !introduced.value }
    // The state starts visible only when the half was already introduced and the count is
    // positive. Otherwise it starts hidden, and the target set below runs the enter transition.
    val visibleState = remember {
        MutableTransitionState(introduced.value && count > 0)
    }
    // Setting the target on every composition makes AnimatedVisibility follow the current count in
    // both directions.
    visibleState.targetState = count > 0
    // This is keyed on currentState, so it runs again each time the transition settles. The half
    // is marked introduced only once it has settled as shown, so an entrance cut off by process
    // death plays again.
    LaunchedEffect(visibleState.currentState) {
        if (visibleState.currentState) introduced.value = true
    }

    // The shadow comes before the clip so it is drawn outside the clipped capsule instead of being
    // cut off.
    Row(
        modifier = modifier
            .height(VelnoTraTheme.sizes.control)
            .shadow(
                elevation = 6.dp,
                shape = CircleShape,
                ambientColor = c.shadow,
                spotColor = c.shadow,
            )
            .clip(CircleShape)
            .background(c.surface),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // BELL half.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                // Tap target is at least the control size wide.
                .sizeIn(minWidth = VelnoTraTheme.sizes.control)
                .clickable(
                    onClickLabel = bellLabel,
                    role = Role.Button,
                    onClick = onBell,
                )
                .semantics { contentDescription = bellLabel },
            contentAlignment = Alignment.Center,
        ) {
            // The 24dp box around the 20dp icon leaves room at the top-end corner for the dot.
            Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.Center) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.bell,
                    contentDescription = null,
                    tint = c.textPrimary,
                    size = 20.dp,
                )
                if (hasBellDot) {
                    // The 9dp surface circle minus 1.5dp padding on each side leaves a 6dp red
                    // dot, ringed by surface color so it stands apart from the bell. The offset
                    // moves it 1dp right and 1dp up.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 1.dp, y = (-1).dp)
                            .size(9.dp)
                            .background(c.surface, CircleShape) // halo
                            .padding(1.5.dp)
                            .background(c.danger, CircleShape),
                    )
                }
            }
        }

        // HEART half: grows in horizontally while count > 0.
        AnimatedVisibility(
            visibleState = visibleState,
            enter = if (reduced) fadeIn(tween(0)) else
                expandHorizontally(
                    animationSpec = spring(dampingRatio = 0.72f, stiffness = 200f),
                    expandFrom = Alignment.Start,
                ) + fadeIn(tween(260)),
            exit = if (reduced) fadeOut(tween(0)) else
                shrinkHorizontally(
                    animationSpec = spring(dampingRatio = 1f, stiffness = 400f),
                    shrinkTowards = Alignment.Start,
                ) + fadeOut(tween(180)),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // 1dp divider between the halves.
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(20.dp)
                        .background(c.hairline),
                )
                // The still flag is true under reduced motion, or when the entrance was not
                // pending on first composition.
                HeartHalf(
                    count = displayCount.intValue,
                    label = heartLabel,
                    onClick = onHeart,
                    still = reduced || !entrancePending,
                )
            }
        }
    }
}

/**
 * Lays out the heart icon and count badge as one tap target and plays their entrance animation
 * when it is not still.
 */
@Composable
private fun HeartHalf(
    count: Int,
    label: String,
    onClick: () -> Unit,
    still: Boolean,
) {
    val c = VelnoTraTheme.colors
    // Unless still, the badge pops in after a delay and the heart beats twice;
    // when still, both start at their resting scales.
    val badgeScale = remember { Animatable(if (still) 1f else 0f) }
    val heartScale = remember { Animatable(1f) }
    // The Unit key runs this once per entry into composition. AnimatedVisibility drops this
    // content after exit, so each re-entry starts it again.
    LaunchedEffect(Unit) {
        if (still) return@LaunchedEffect
        delay(BADGE_DELAY_MS)
        // The badge pop is launched as a child coroutine so it runs at the same time as the heart
        // beats. Its 0.45 damping overshoots past 1 before settling.
        launch { badgeScale.animateTo(1f, spring(dampingRatio = 0.45f, stiffness = 1500f)) }
        // Each beat is a 140ms rise to 1.22, a spring back to 1 and a 120ms pause, done twice.
        repeat(2) {
            heartScale.animateTo(1.22f, tween(140))
            heartScale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 1500f))
            delay(120)
        }
    }

    // The padding comes after clickable, so the padded area is still part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(onClickLabel = label, role = Role.Button, onClick = onClick)
            .padding(start = 10.dp, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon carries the label as its content description, while the Row's clickable carries
        // it as the click label.
        VelnoTraIcon(
            icon = VelnoTraIcons.heart,
            contentDescription = label,
            modifier = Modifier.graphicsLayer {
                scaleX = heartScale.value
                scaleY = heartScale.value
            },
            tint = c.danger,
            size = 20.dp,
        )
        Box(
            modifier = Modifier
                .padding(start = 6.dp)
                .graphicsLayer {
                    scaleX = badgeScale.value
                    scaleY = badgeScale.value
                    // The spring's overshoot pushes the scale above 1, and alpha is clamped so it
                    // stays in its 0 to 1 range.
                    alpha = badgeScale.value.coerceIn(0f, 1f)
                }
                .sizeIn(minWidth = 20.dp)
                .height(20.dp)
                .background(c.danger, CircleShape)
                .padding(horizontal = 6.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Counts above MAX_SHOWN show the literal "9+": 12 gives "9+", and 9 gives "9".
            Text(
                text = if (count > MAX_SHOWN) "9+" else count.toString(),
                color = c.surface,
                style = VelnoTraTheme.typography.captionStrong.copy(
                    fontSize = 11.sp,
                    lineHeight = 13.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
    }
}

/**
 * This is the wait, in milliseconds, after entry before the badge pops and the heart starts
 * beating.
 */
private const val BADGE_DELAY_MS = 380L
private const val MAX_SHOWN = 9
