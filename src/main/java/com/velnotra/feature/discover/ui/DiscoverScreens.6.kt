package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * Lazy item builder of the search results screen: lays out the search field, heading,
 * filters, status or empty states, result groups, paging footer and result count.
 */
private fun LazyListScope.searchResultsItems(
    list: List<*>,
    state: ResultsUiState,
    request: SearchRequest,
    actions: ResultsActions,
    draftQuery: MutableState<String>,
    keyboard: SoftwareKeyboardController?,
    inputFocused: MutableState<Boolean>,
    resultsHeading: String,
    seeAllLabel: String,
) {
    // Every fixed key here must stay unique within the list, because LazyColumn throws on
    // duplicate keys.
    item(key = "field") {
        searchField(actions, state, request, draftQuery, keyboard, inputFocused)
    }
    if (list.isEmpty() && state.heading.saysMoreThan(request.query)) {
        item(key = "heading") {
            Text(
                text = resultsHeading,
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg).semantics { heading() },
                color = VelnoTraTheme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = VelnoTraTheme.typography.screenTitle,
            )
        }
    }
    if (list.isNotEmpty()) {
        item(key = "filters") { filterRow(list, actions) }
    }
    if (request.type != null) {
        item(key = "all") {
            TextLinkButton(
                stringResource(R.string.results_all),
                actions.onAllTypes,
                Modifier
                    .gutter()
                    .padding(top = VelnoTraTheme.spacing.sm),
                underline = false,
            )
        }
    }
    item(key = "progress") {
        // The 2dp box is always added, even when idle, so the rows below keep their position when
        // the progress bar appears or disappears.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(top = VelnoTraTheme.spacing.sm)
                .height(2.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            if (state.reloading) {
                LinearProgressIndicator(
                    Modifier.fillMaxWidth(),
                    color = VelnoTraTheme.colors.accent,
                    trackColor = VelnoTraTheme.colors.accentTint,
                )
            }
        }
    }
    val status = state.status
    // Ready adds no status item, so the result groups follow the progress row directly.
    when (status) {
        PageStatus.Loading -> item(key = "loading") {
            SsListSkeleton(rows = 4, modifier = Modifier.padding(top = VelnoTraTheme.spacing.md))
        }

        is PageStatus.Failed -> item(key = "failed") {
            // A retryable failure shows the wifi-off icon and passes onRetry. Any other failure
            // shows the search icon and passes a null onRetry.
            ErrorState(
                status.title.resolve(),
                status.body.resolve(),
                Modifier
                    .gutter()
                    .padding(top = VelnoTraTheme.spacing.md),
                if (status.retryable) VelnoTraIcons.wifiOff else VelnoTraIcons.search,
                onRetry = actions.onRetry.takeIf { status.retryable },
            )
        }

        PageStatus.Ready -> Unit
    }
    if (state.isEmpty) {
        item(key = "empty") {
            EmptyState(
                icon = VelnoTraIcons.search,
                title = stringResource(R.string.results_empty_title),
                body =
                if (request.filters.isNotEmpty()) {
                    // Filters take precedence over the query. With any filter set, the body asks
                    // the user to clear filters and the clear action is attached. Otherwise the
                    // query is quoted, or the plain text is used when the query is null.
                    stringResource(R.string.results_empty_filters)
                } else {
                    request.query?.let {
                        textResource(R.string.results_empty_query, it)
                    }
                        ?: stringResource(R.string.results_empty_plain)
                },
                action =
                if (request.filters.isNotEmpty()) {
                    EmptyAction(
                        stringResource(R.string.results_clear_filters),
                        actions.onClearFilters,
                    )
                } else {
                    null
                },
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg),
            )
        }
    }
    // While reloading, the previous groups stay on screen at 45% opacity instead of being removed.
    val groupMotion = if (state.reloading) Modifier.alpha(0.45f) else Modifier
    state.groups.forEach { group ->
        resultGroup(
            group,
            request.type,
            request.query.orEmpty(),
            groupMotion,
            actions,
            seeAllLabel,
        )
    }
    // The paging footer appears only when a single type is selected, the page is Ready and at
    // least one group is present.
    if (request.type != null && status == PageStatus.Ready && state.groups.isNotEmpty()) {
        item(key = "footer") {
            PagingFooter(state.paging, actions.onLoadMore)
        }
    }
    // The count line is omitted while loading or failed, and when the results are empty.
    if (status == PageStatus.Ready && !state.isEmpty) {
        item(key = "count") {
            // For example, groups holding 3 and 5 hits give a total of 8, which is passed both as
            // the plural quantity and as the format argument.
            val total = state.groups.sumOf { it.hits.size }
            // The "more" wording is used when any group reports more hits or paging has not
            // reached its end, even though total counts only the hits already loaded.
            val hasMore = state.groups.any { it.hasMore } || !state.paging.endReached
            Text(
                text =
                pluralStringResource(
                    resultsCountLine(hasMore),
                    total,
                    total,
                ),
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg)
                    .semantics { liveRegion = LiveRegionMode.Polite },
                color = VelnoTraTheme.colors.textTertiary,
                style = VelnoTraTheme.typography.caption,
            )
        }
    }
}
