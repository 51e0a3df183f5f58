package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.FeaturedCreator
import com.velnotra.model.text.resolve

// Content of the all-creators list: back bar, title, then a status item or the creators in rows of three.
private fun LazyListScope.allCreatorsItems(
    state: CreatorsUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onCreatorClick: (FeaturedCreator) -> Unit,
) {
    item(key = "bar") {
        Row(
            modifier = Modifier
                .statusBarsPadding()
                .padding(VelnoTraTheme.spacing.lg),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            RoundIconButton(icon = VelnoTraIcons.arrowLeft, contentDescription = stringResource(R.string.creator_back), onClick = onBack)
        }
    }

    item(key = "title") {
        Text(
            text = stringResource(R.string.featured_screen_title),
            style = VelnoTraTheme.typography.titleLarge,
            color = VelnoTraTheme.colors.onSurface,
            modifier = Modifier.fillMaxWidth().gutter().padding(bottom = VelnoTraTheme.spacing.xl),
            textAlign = TextAlign.Center,
        )
    }

    // Exactly one branch adds items below the title. Each status has its own keys, so a status
    // change replaces the item.
    when (val status = state.status) {
        PageStatus.Loading -> item(key = "loading") { LoadingState(Modifier.fillMaxWidth().gutter().padding(top = VelnoTraTheme.spacing.md)) }
        is PageStatus.Failed -> item(key = "failed") {
            // The retry action is passed only when the failure is marked retryable.
            ErrorState(status.title.resolve(), status.body.resolve(), Modifier.gutter(), onClick = if (status.retryable) onRetry else null)
        }
        // Splits creators into rows of at most three, so 7 creators give rows of 3, 3 and 1. An
        // empty list adds no rows, leaving only the bar and title. Row keys come from the index,
        // so a row keeps its key even when its creators change.
        PageStatus.Ready -> state.creators.chunked(3).forEachIndexed { rowIndex, row ->
            item(key = "row-$rowIndex") {
                Row(modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.xl), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // Each bubble takes one equal share of the row width, a third once the row is
                    // filled.
                    row.forEach { creator -> CreatorBubble(creator = creator, onClick = { onCreatorClick(creator) }, modifier = Modifier.weight(1f)) }
                    // Fill the last row so bubbles keep the same width.
                    repeat(3 - row.size) { Spacer(modifier = Modifier.weight(1f)) }
                }
            }
        }
    }
}

private fun readBoolean(state: State<Boolean>): Boolean = state.value
