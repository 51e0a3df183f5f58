/*
 * Provides a collapsing top bar for scrolling screens. rememberHideOnScroll builds a HideOnScroll
 * from a 24dp threshold converted to pixels. CompactTitleBar only animates in or out according to
 * the visible flag its caller passes in. When reduced motion is on, both enter and exit become
 * zero-length fades with no sliding.
 */
package com.velnotra.designsystem.component.shell

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion

/**
 * The enter fade and the enter slide both use this duration, so they finish together.
 */
const val BAR_IN_MS = 300
const val BAR_OUT_MS = 340

/** 스크롤 24dp 누적 시 바를 숨기는 state. */
@Composable
fun rememberHideOnScroll(): HideOnScroll {
    // Converts the dp threshold to pixels at the current density; at density 2.0 this gives 48px.
    val px = with(LocalDensity.current) { 24.dp.toPx() }
    // Keyed on px, so the same state survives recompositions but is rebuilt with the new threshold
    // if the density changes.
    return remember(px) { HideOnScroll(px) }
}

/**
 * Compact title-bar.
 * Back button = soft chevronLeft; title centered; more (…) right; 1px hairline bottom.
 */
@Composable
fun CompactTitleBar(
    visible: Boolean,
    title: String,
    backLabel: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    moreLabel: String? = null,
    onMore: (() -> Unit)? = null,
    background: Color = VelnoTraTheme.colors.surface,
) {
    val colors = VelnoTraTheme.colors
    val reduced = rememberReducedMotion()
    // With reduced motion, a zero-length fade makes the bar appear at once, with no vertical
    // movement.
    val enter = if (reduced) {
        fadeIn(animationSpec = tween(0))
    } else {
        // The slide starts one third of the bar's height above its resting place; for an 84px-tall
        // bar, integer division gives -28px.
        fadeIn(animationSpec = tween(BAR_IN_MS, easing = LinearOutSlowInEasing)) +
            slideInVertically(
                animationSpec = tween(BAR_IN_MS, easing = FastOutSlowInEasing),
                initialOffsetY = { -it / 3 },
            )
    }
    val exit = if (reduced) {
        fadeOut(animationSpec = tween(0))
    } else {
        // The fade ends at 220 ms and the slide at 260 ms, so the bar is already transparent
        // before it stops moving up by a third of its height.
        fadeOut(animationSpec = tween(220, easing = FastOutSlowInEasing)) +
            slideOutVertically(
                animationSpec = tween(260, easing = FastOutSlowInEasing),
                targetOffsetY = { -it / 3 },
            )
    }

    // The caller's modifier goes on the animated container, so its size and offset animate along
    // with the bar.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = enter,
        exit = exit,
    ) {
        Box(modifier = Modifier.fillMaxWidth().background(background)) {
            // statusBarsPadding comes before height, so the 56dp content row sits below the status
            // bar inset instead of being squeezed by it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(56.dp)
                    .padding(horizontal = VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            ) {
                RoundIconButton(
                    icon = VelnoTraIcons.chevronLeft,
                    contentDescription = backLabel,
                    onClick = onBack,
                    style = RoundButtonStyle.Soft,
                    size = 40.dp,
                )
                // The weight gives the title all space left between the two 40dp side slots. The
                // heading semantics let accessibility services treat it as the screen title.
                Text(
                    text = title,
                    modifier = Modifier
                        .weight(1f)
                        .semantics { heading() },
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = VelnoTraTheme.typography.dayTitle,
                )
                // The more button appears only when both the callback and its label are given; if
                // either is missing, the spacer is used.
                if (onMore != null && moreLabel != null) {
                    RoundIconButton(
                        icon = VelnoTraIcons.dots,
                        contentDescription = moreLabel,
                        onClick = onMore,
                        style = RoundButtonStyle.Soft,
                        size = 40.dp,
                    )
                } else {
                    // The spacer matches the back button's 40dp width, so the title stays
                    // centered.
                    Spacer(Modifier.size(40.dp))
                }
            }
            // Aligned to the bottom of the outer Box, the hairline overlaps the row's bottom edge
            // instead of adding 1dp to the height.
            Box(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(1.dp)
                    .background(colors.hairline),
            )
        }
    }
}
