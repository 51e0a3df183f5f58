package com.velnotra.feature.grocery.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.resolve

// Content of the pinned week bar shown inside an animated visibility wrapper:
// the previous and next week buttons, the week title and dates, and the list
// view toggle.
@Composable
private fun AnimatedVisibilityScope.PinnedWeekBar(
    colors: VelnoTraColors,
    state: GroceryWeekState,
    onPreviousWeek: (() -> Unit)?,
    onNextWeek: (() -> Unit)?,
    onViewChange: (GroceryView) -> Unit,
) {
    // Background comes before statusBarsPadding, so the bar colour also fills the area behind the
    // status bar while the content sits below it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .statusBarsPadding()
            .padding(bottom = VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
        horizontalAlignment = Alignment.Start,
    ) {
        // The horizontal gutter applies to the whole row, and the extra top spacing separates it
        // from the status bar inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = VelnoTraTheme.spacing.gutter)
                .padding(top = VelnoTraTheme.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null callback disables the button and dims it to 35% alpha; it falls back to a
            // no-op click. Alpha leaves the button in the layout, so the title stays centred even
            // at the first or last week.
            RoundIconButton(
                icon = VelnoTraIcons.chevronLeft,
                contentDescription = stringResource(R.string.grocery_previous_week),
                size = 36.dp,
                enabled = onPreviousWeek != null,
                modifier = Modifier.alpha(if (onPreviousWeek == null) 0.35f else 1f),
                onClick = onPreviousWeek ?: {},
            )
            // Weight 1 gives the title column all the width left between the two 36 dp buttons.
            // Its one-line title is clipped there rather than pushing the buttons aside.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Collapse newlines in the title so it reads as one label here.
                Text(
                    text = resolve(state.title).replace("\n", " "),
                    style = VelnoTraTheme.typography.sectionHeading,
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    modifier = Modifier.semantics { heading() },
                )
                // Items left once a list exists, otherwise the date range.
                Text(
                    text = state.list?.let { list ->
                        pluralStringResource(R.plurals.grocery_left, list.left, list.left)
                    } ?: resolve(state.dates),
                    style = VelnoTraTheme.typography.captionStrong,
                    color = colors.accentText,
                )
            }
            // This mirrors the previous-week button. The same null rule and alpha keep both sides
            // the same width.
            RoundIconButton(
                icon = VelnoTraIcons.chevron,
                contentDescription = stringResource(R.string.grocery_next_week),
                size = 36.dp,
                enabled = onNextWeek != null,
                modifier = Modifier.alpha(if (onNextWeek == null) 0.35f else 1f),
                onClick = onNextWeek ?: {},
            )
        }
        // The view toggle only shows while a list is displayed.
        state.list?.takeIf { state.phase == GroceryPhase.List }?.let { list ->
            ViewToggle(
                view = list.view,
                actions = GroceryActions(onViewChange),
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }
    }
}
