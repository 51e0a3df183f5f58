/*
 * Renders the notification inbox from an InboxUiState and sends every user intent out through the
 * callbacks held in InboxActions. InboxScreen builds one scrolling list. It starts with a header
 * whose subtitle depends on the status and the unread count, then shows a loading, error or empty
 * branch, or the full inbox. The full Ready branch shows filter chips, an ordering line, day
 * groups of notification rows, a paging loader while more rows exist, and a footer. Small
 * extension properties and helpers turn filters and days into icons and UiText, which are resolved
 * during composition. State flows in and callbacks flow out; the screen itself remembers only the
 * chip scroll position and the click lambdas.
 */
package com.velnotra.feature.home.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString

import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.profile.CountLine
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.profile.NotificationRow
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.home.R
import com.velnotra.model.painter
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * Each list item gets a fixed key ("header", "status", "empty", "filters", "none", one per day
 * group, "more", "footer"), so items keep their identity as the status switches between branches.
 * "status" is shared by Loading and Failed, which never appear together.
 */
@Composable
fun InboxScreen(
    state: InboxUiState,
    modifier: Modifier = Modifier,
    actions: InboxActions = InboxActions(),
) {
    // Read once here and shared by every item lambda below.
    val spacing = VelnoTraTheme.spacing

    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(contentPadding = padding, itemSpacing = spacing.lg) {
            item(key = "header") {
                // Both strings are resolved inside the item because resource lookups need a
                // composable scope.
                val settingsLabel = stringResource(R.string.notifications_settings)
                val title = stringResource(R.string.notifications_title)
                ScreenHeader(
                    title = title,
                    onBack = actions.onBack,
                    actions = {
                        RoundIconButton(
                            icon = VelnoTraIcons.settings,
                            contentDescription = settingsLabel,
                            onClick = actions.onSettings,
                        )
                    },
                    subtitle = when {
                        // Worked example: when Ready with unreadCount 3, the plural resource gets
                        // 3 both as the quantity and as the format argument. When Ready with 0,
                        // the subtitle is the all-caught-up string. While Loading or Failed, the
                        // subtitle repeats the title.
                        state.status is HomeStatus.Ready && state.unreadCount > 0 ->
                            pluralStringResource(R.plurals.notifications_unread, state.unreadCount, state.unreadCount)
                        state.status is HomeStatus.Ready -> stringResource(R.string.notifications_all_caught_up)
                        else -> title
                    },
                )
            }

            // The status is bound to a local val so the Failed branch can smart-cast and read
            // title, body and retryable.
            when (val status = state.status) {
                HomeStatus.Loading -> item(key = "status") { LoadingState("Loading inbox") }
                is HomeStatus.Failed -> item(key = "status") {
                    ErrorState(
                        title = status.title.resolve(),
                        body = status.body.resolve(),
                        modifier = Modifier.gutter(),
                        onRetry = actions.onRetry.takeIf { status.retryable },
                    )
                }
                // Ready has two different empty cases. Here the inbox has no rows at all. Further
                // down, rows exist but the active filter leaves no groups.
                HomeStatus.Ready ->
                    if (state.rows.isEmpty()) {
                        item(key = "empty") {
                            EmptyState(
                                icon = VelnoTraIcons.bell,
                                title = stringResource(R.string.notifications_empty_title),
                                body = stringResource(R.string.notifications_empty_body),
                                modifier = Modifier.gutter(),
                            )
                        }
                    } else {
                        item(key = "filters") {
                            Column(verticalArrangement = Arrangement.spacedBy(spacing.xs)) {
                                Row(
                                    modifier = Modifier
                                        .horizontalScroll(rememberScrollState())
                                        .padding(horizontal = spacing.gutter),
                                    horizontalArrangement = Arrangement.spacedBy(spacing.chip),
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // One chip is shown per InboxFilter entry, in declaration
                                    // order, and only the entry equal to state.filter is selected.
                                    // The click lambda is remembered per actions and option, so it
                                    // stays the same object until one of those changes.
                                    InboxFilter.entries.forEach { option ->
                                        FilterChip(
                                            label = state.chipLabel(option).resolve(),
                                            selected = option == state.filter,
                                            onClick = remember(actions, option) { { actions.onFilter(option) } },
                                        )
                                    }
                                }
                                // Ordering line with an optional Mark all read link while anything is unread.
                                CountLine(
                                    text = stringResource(
                                        if (state.unreadCount > 0) R.string.notifications_newest_first
                                        else R.string.notifications_seen_everything,
                                    ),
                                    modifier = Modifier.gutter(),
                                    trailing = if (state.unreadCount > 0) {
                                        {
                                            TextLinkButton(
                                                text = stringResource(R.string.notifications_mark_all_read),
                                                onClick = actions.onMarkAllRead,
                                                underline = false,
                                            )
                                        }
                                    } else {
                                        null
                                    },
                                )
                            }
                        }
                        // With rows present, an empty groups list means the current filter hides
                        // everything. For example, with the Plan filter the "none" state shows the
                        // calendarDots icon and the Plan noneText. The items call below then adds
                        // nothing.
                        val groups = state.groups
                        if (groups.isEmpty()) {
                            item(key = "none") {
                                EmptyState(
                                    icon = state.filter.emptyIcon(),
                                    title = stringResource(R.string.notifications_none_title),
                                    body = state.filter.noneText.resolve(),
                                    modifier = Modifier.gutter(),
                                )
                            }
                        }
                        // Keys come from the day name, so each InboxDay must appear at most once
                        // in groups or two items would share a key.
                        items(
                            groups,
                            key = { it.day.name },
                        ) { group ->
                            Column(
                                modifier = Modifier.gutter(),
                                verticalArrangement = Arrangement.spacedBy(spacing.sm + spacing.xxs),
                            ) {
                                // Day-group label, exposed to accessibility as a heading.
                                Eyebrow(
                                    text = group.day.labelText.resolve(),
                                    modifier = Modifier
                                        .padding(horizontal = spacing.xs + spacing.xxs)
                                        .semantics { heading() },
                                )
                                // The row index from DividedList is not needed, only the row.
                                DividedList(group.rows) { _, row ->
                                    val body = row.text.resolve()
                                    NotificationRow(
                                        person = row.person,
                                        body = body,
                                        highlightedBody = row.person?.let { sentence(body, it) },
                                        time = row.time.resolve(),
                                        icon = row.kind.icon,
                                        unread = row.unread,
                                        onClick = when {
                                            // Rows that do not open anything get a null onClick.
                                            // The remembered lambda is rebuilt only when actions
                                            // or that row changes.
                                            row.opens -> remember(actions, row) { { actions.onOpen(row.id) } }
                                            else -> null
                                        },
                                        sub = row.detail?.resolve(),
                                        action = row.cta?.resolve(),
                                        dishPainter = row.dish?.painter(),
                                        dishContentDescription = row.dish?.name ?: "",
                                    )
                                }
                            }
                        }
                        if (state.hasMore) {
                            // Requests the next page whenever the loaded row count changes.
                            item(key = "more") {
                                // Keyed on the row count, not on hasMore. If a page comes back
                                // with no new rows, the key does not change and no further request
                                // fires while this item stays composed.
                                LaunchedEffect(state.rows.size) { actions.onLoadMore() }
                                LoadingState(
                                    label = stringResource(R.string.notifications_loading_older),
                                    modifier = Modifier.gutter(),
                                )
                            }
                        }
                        // The footer is shown in every non-empty Ready state. Its link calls the
                        // same onSettings callback as the header's settings button.
                        item(key = "footer") {
                            Column(
                                modifier = Modifier.gutter(),
                                verticalArrangement = Arrangement.Top,
                            ) {
                                Footnote(stringResource(R.string.notifications_kept))
                                TextLinkButton(
                                    text = stringResource(R.string.notifications_choose),
                                    onClick = actions.onSettings,
                                )
                            }
                        }
                    }
            }
        }
    }
}

/** Bolds the first occurrence of [name] within [text]. */
@Composable
private fun sentence(text: String, name: String): AnnotatedString {
    // Only the font weight is taken from the cardTitle style; size and color stay as
    // NotificationRow renders the plain text.
    val style = SpanStyle(fontWeight = VelnoTraTheme.typography.cardTitle.fontWeight)
    // indexOf is case-sensitive and returns -1 when the name is absent, and then the text is
    // returned without any style. Example: for "Ana shared a plan" and "Ana", start is 0 and
    // characters 0 until 3 are bolded.
    val start = text.indexOf(name)
    return buildAnnotatedString {
        append(text)
        if (start >= 0) addStyle(style, start, start + name.length)
    }
}

/**
 * Supplies the icon for the filtered-empty state. Because the when is used as an expression it
 * must cover every InboxFilter, so adding a filter forces a new branch here.
 */
private fun InboxFilter.emptyIcon(): VelnoTraIconSpec = when (this) {
    InboxFilter.All -> VelnoTraIcons.bell
    InboxFilter.Suggestions -> VelnoTraIcons.bulb
    InboxFilter.Plan -> VelnoTraIcons.calendarDots
    InboxFilter.Family -> VelnoTraIcons.users
}

/**
 * Maps each day bucket to the resource used for the day-group heading. The value stays a UiText
 * until resolve() runs in composition.
 */
val InboxDay.labelText: UiText
    get() = when (this) {
        InboxDay.Today -> uiText(R.string.notifications_day_today)
        InboxDay.Yesterday -> uiText(R.string.notifications_day_yesterday)
        InboxDay.EarlierThisWeek -> uiText(R.string.notifications_day_earlier_this_week)
        InboxDay.Earlier -> uiText(R.string.notifications_day_earlier)
    }

/**
 * Maps each filter to its own label resource, one per InboxFilter entry.
 */
val InboxFilter.labelText: UiText
    get() = when (this) {
        InboxFilter.All -> uiText(R.string.notifications_filter_all)
        InboxFilter.Suggestions -> uiText(R.string.notifications_filter_suggestions)
        InboxFilter.Plan -> uiText(R.string.notifications_filter_plan)
        InboxFilter.Family -> uiText(R.string.notifications_filter_family)
    }

/**
 * Gives the body text for the filtered-empty state, with one message for each filter.
 */
val InboxFilter.noneText: UiText
    get() = when (this) {
        InboxFilter.All -> uiText(R.string.notifications_none_all)
        InboxFilter.Suggestions -> uiText(R.string.notifications_none_suggestions)
        InboxFilter.Plan -> uiText(R.string.notifications_none_plan)
        InboxFilter.Family -> uiText(R.string.notifications_none_family)
    }

@VelnoTraScreenPreviews
@Composable
private fun InboxPreview() {
    // The preview renders the shared sample inbox state with a default InboxActions instance.
    VelnoTraTheme { InboxScreen(InboxSamples.inbox, actions = InboxActions()) }
}
