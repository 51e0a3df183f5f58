package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.FacetFilter
import kotlin.Pair

/** End-of-list footer: retry row on failure, skeleton while more pages load, or a trigger for the next. */
@Composable
private fun PagingFooter(
    paging: Paging,
    onLoadMore: () -> Unit,
) {
    // Order matters: a failed load shows the retry row even if loadingMore is still set, and once
    // endReached is true with no failure or load in flight, nothing is rendered.
    when {
        paging.loadMoreFailed ->
            Row(
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.md),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight makes the message take the spare width, pushing retry to the row's end.
                Text(
                    text = stringResource(R.string.results_more_failed),
                    style = VelnoTraTheme.typography.body,
                    color = VelnoTraTheme.colors.textSecondary,
                    modifier = Modifier.weight(1f),
                )
                TextLinkButton(
                    stringResource(R.string.results_more_retry),
                    onLoadMore,
                    underline = false,
                )
            }
        paging.loadingMore ->
            SkeletonGroup(
                contentDescription = stringResource(R.string.results_more_loading),
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.md),
            ) {
                MealRowSkeleton()
            }
        !paging.endReached -> {
            // Re-fires when the cursor advances.
            val cursor = paging.nextCursor
            // Keyed on the cursor, so recomposing with the same cursor does not request again;
            // leaving and re-entering composition does.
            LaunchedEffect(cursor) { onLoadMore() }
            // Gives the trigger branch a non-zero height.
            Spacer(Modifier.height(1.dp))
        }
    }
}

@Composable
private fun FilterRow(
    filters: List<Pair<FacetFilter, String>>,
    onFilterClick: (FacetFilter) -> Unit,
) {
    LazyRow(
        modifier = Modifier.padding(top = VelnoTraTheme.spacing.md),
        contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Keys must be unique, so two entries with an equal FacetFilter make LazyRow throw.
        items(filters, key = { it.first }) { (filter, label) ->
            Chip(
                text = label,
                onClick = { onFilterClick(filter) },
                selected = false,
            )
        }
    }
}
