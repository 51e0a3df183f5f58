package com.velnotra.feature.recipes.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

/** Inline blinking mic glyph keyed as "micCursor"; empty when not shown. */
@Composable
private fun micCursor(acceptPartial: Boolean): Map<String, InlineTextContent> {
    // Returning before any composable call means no transition exists while partial input is off,
    // so nothing animates off-screen.
    if (!acceptPartial) return emptyMap()
    val caret = blinkingCaret(true)
    val tint = listeningColor()
    // Text using this map must place the glyph under the same "micCursor" id, or nothing is drawn.
    return mapOf(
        "micCursor" to InlineTextContent(
            Placeholder(
                width = 20.sp,
                height = 20.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter,
            ),
        ) {
            // Alpha runs from 0.35 to 1 as the caret goes from 0 to 1, so the mic dims on each
            // blink but never disappears.
            VelnoTraIcon(
                VelnoTraIcons.mic,
                null,
                modifier = Modifier.graphicsLayer { alpha = 0.35f + 0.65f * caret },
                tint = tint,
                iconSize = 20.dp,
                strokeWidth = 2.2f,
            )
        },
    )
}

/** Tint used for the listening mic cursor. */
@Composable
private fun listeningColor(): Color = VelnoTraTheme.colors.dietVeg

/** 1 ↔ 0 blink phase for the mic cursor and caret; 0 when inactive. */
@Composable
private fun blinkingCaret(active: Boolean): Float {
    // Because the transition is only remembered while active, turning it off discards it and
    // turning it back on restarts at 1.
    if (!active) return 0f
    val transition = rememberInfiniteTransition(label = "caret")
    // With a 530 ms tween in Reverse mode, the value fades 1 to 0 and back, a full blink every
    // 1060 ms.
    val alpha by
        transition.animateFloat(
            initialValue = 1f,
            targetValue = 0f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = 530),
                    repeatMode = RepeatMode.Reverse,
                ),
            label = "caret",
        )
    return alpha
}

/** Making state — spinner with a title and a body line that changes once it's running long. */
@Composable
private fun MakingStep(slow: Boolean) {
    val colors = VelnoTraTheme.colors
    // Merging descendants into a polite live region lets screen readers announce the combined text
    // when the body switches to the slow message.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = 140.dp)
                .semantics(mergeDescendants = true) { liveRegion = LiveRegionMode.Polite },
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(112.dp).background(colors.accentTint, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(56.dp),
                color = colors.accent,
                strokeWidth = 3.dp,
            )
        }
        Text(
            stringResource(R.string.recipes_write_making),
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.recipeTitle,
            textAlign = TextAlign.Center,
        )
        Text(
            stringResource(if (slow) R.string.recipes_write_making_slow else R.string.recipes_write_making_body),
            color = colors.textSecondary,
            style = VelnoTraTheme.typography.body,
            textAlign = TextAlign.Center,
        )
    }
}
