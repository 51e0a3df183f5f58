package com.velnotra.feature.grocery.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.resolve

/**
 * Row with previous and next week arrows around the week's name and dates, which slide
 * in the direction of the week change. A missing callback dims and disables its arrow.
 */
@Composable
private fun WeekSwitcher(
    state: GroceryWeekState,
    weekIndex: Int,
    onPrevious: (() -> Unit)?,
    onNext: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null callback becomes a no-op because onClick needs a function. The disabled state
        // keeps it from firing.
        RoundIconButton(
            icon = VelnoTraIcons.ChevronLeft,
            contentDescription = stringResource(R.string.grocery_previous_week),
            onClick = onPrevious ?: {},
            modifier = Modifier.alpha(if (onPrevious == null) 0.35f else 1f),
            enabled = onPrevious != null,
        )

        // Keying on the index alone means a new state for the same week swaps in without a
        // transition, so only a week change animates. The old week fades and slides out in 110 ms,
        // and the new one enters over 220 ms after a 110 ms delay, so the two never overlap. Going
        // forward, the new content starts a sixth of the width to the right and the old one leaves
        // to the left. Going backward mirrors this.
        AnimatedContent(
            targetState = weekIndex to state,
            transitionSpec = {
                val forward = targetState.first > initialState.first
                (fadeIn(tween(220, delayMillis = 110), initialAlpha = 0f) +
                    slideInHorizontally(tween(220, delayMillis = 110)) { w ->
                        if (forward) w / 6 else -w / 6
                    }) togetherWith
                    (fadeOut(tween(110), targetAlpha = 0f) +
                        slideOutHorizontally(tween(110)) { w -> if (forward) -w / 6 else w / 6 })
            },
            label = "week",
            contentKey = { it.first },
            modifier = Modifier.weight(1f),
        ) { (_, shown) ->
            Column(
                // Name and dates are read out as one node.
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics(mergeDescendants = true) { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Reads from shown rather than state, so outgoing content keeps its own week's
                // text while it leaves.
                Text(
                    text = shown.name.resolve(),
                    style = VelnoTraTheme.typography.captionStrong,
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = shown.dates.resolve(),
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // Same dimming and disabling rule as the previous-week arrow.
        RoundIconButton(
            icon = VelnoTraIcons.Chevron,
            contentDescription = stringResource(R.string.grocery_next_week),
            onClick = onNext ?: {},
            modifier = Modifier.alpha(if (onNext == null) 0.35f else 1f),
            enabled = onNext != null,
        )
    }
}
