package com.velnotra.feature.recipes.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.chip.FilterChipGroup
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.recipe.ArchivedRecipeRow
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.painter
import com.velnotra.model.text.resolve

// Height of the search bar row.
private val LIBRARY_BAR = 52.dp

/**
 * The scrolling body of the recipe library screen: search bar, filter chips, notice, load status,
 * and either the archived recipes or the shelf.
 */
private fun LazyListScope.screenColumnContent(
    state: RecipeLibraryUiState,
    showArchived: Boolean,
    expandedState: MutableState<Boolean>,
    searchActiveState: MutableState<Boolean>,
    onQueryChange: (String) -> Unit,
    filtersOpenState: MutableState<Boolean>,
    actions: RecipeLibraryActions,
    query: String,
    onSearchSubmit: () -> Unit,
    searchQueryState: MutableState<String>,
    shelfState: MutableState<Boolean>,
) {
    // An empty row the height of the search bar. It holds that much space at the top of the list,
    // so the search bar item sits one bar-height further down.
    item(content = {
        Box(
            Modifier
                .gutter()
                .height(LIBRARY_BAR),
        ) {
        }
    })
    // Search bar, cross-fading between its collapsed and expanded forms.
    item {
        // The requester is created outside AnimatedContent. Both the collapsed and expanded forms
        // get the same instance, and it survives recomposition of this item.
        val requester = remember { FocusRequester() }
        // The fixed height keeps the row the same size during the cross-fade. Fade-out takes 90 ms
        // and fade-in 160 ms, so the old form is gone before the new one is fully shown.
        AnimatedContent(
            targetState = readExpanded(expandedState),
            modifier = Modifier
                .gutter()
                .height(LIBRARY_BAR),
            transitionSpec = {
                fadeIn(animationSpec = tween(durationMillis = 160)) togetherWith
                    fadeOut(animationSpec = tween(durationMillis = 90))
            },
        ) { expanded ->
            searchBarContent(
                searchActiveState,
                onQueryChange,
                state,
                filtersOpenState,
                actions,
                query,
                requester,
                onSearchSubmit,
                expandedState,
                searchQueryState,
                this,
                expanded,
            )
        }
    }
    // Filter chips are only shown while the bar is expanded and the filter panel is open.
    if (readExpanded(expandedState) && readFiltersOpen(filtersOpenState)) {
        item(key = "filters") {
            // Resources are captured once here and used inside labelFor. An id with no matching
            // filter gets an empty label.
            val resources = LocalContext.current.resources
            FilterChipGroup(
                state.filters.map { it.id },
                readSearchQuery(searchQueryState),
                { onFilterSelected(actions, searchQueryState, it) },
                Modifier.gutter(),
                labelFor = { id ->
                    state.filters.firstOrNull { it.id == id }?.label?.resolve(resources) ?: ""
                },
            )
        }
    }
    val notice = state.notice
    // With no notice, no item is added. The action button is only built when the notice has an
    // action label.
    if (notice != null) {
        item(key = "notice") {
            InlineNotice(
                notice.title.resolve(),
                Modifier.gutter(),
                notice.body?.resolve(),
                VelnoTraIcons.Refresh,
                action = notice.actionLabel?.let { NoticeAction.Button(it.resolve(), actions.onNoticeAction) },
                onDismiss = actions.onDismissNotice,
            )
        }
    }
    // Loading and Failed share the key "status". Ready adds nothing here; its content comes from
    // the block below.
    when (val status = state.status) {
        is LoadStatus.Loading -> item(key = "status") {
            SkeletonGroup(status.label.resolve(), Modifier.gutter()) {
                // Three placeholder rows, each one bar-height tall.
                repeat(3) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(LIBRARY_BAR),
                    )
                }
            }
        }
        is LoadStatus.Failed -> item(key = "status") {
            // A non-retryable failure passes no retry handler.
            ErrorState(
                status.title.resolve(),
                status.body.resolve(),
                Modifier.gutter(),
                onRetry = if (status.retryable) actions.onRetry else null,
            )
        }
        LoadStatus.Ready -> Unit
    }
    // Recipe content appears only when status is Ready. While loading or failed, only the status
    // item shows.
    if (state.status == LoadStatus.Ready) {
        // An empty archive shows just the empty text, with no notice, count or panel.
        if (showArchived && state.archived.isEmpty()) {
            item(key = "empty") {
                Text(stringResource(R.string.recipes_library_nothing_archived), Modifier.gutter())
            }
        } else if (showArchived) {
            // Archive view: explanatory notice, count and the archived recipes.
            item {
                VelnoTraPanel(
                    Modifier.gutter(),
                    PanelTone.Notice,
                    VelnoTraTheme.shapes.block,
                ) {
                    Text(
                        state.archiveNotice.resolve(),
                        Modifier.padding(
                            horizontal = VelnoTraTheme.spacing.cardPadding,
                            vertical = VelnoTraTheme.spacing.cardPaddingCompact,
                        ),
                        style = VelnoTraTheme.typography.caption,
                        color = VelnoTraTheme.colors.textPrimary,
                    )
                }
            }
            item {
                // The size is passed twice: once to pick the plural form and once as the format
                // argument. For example, 1 selects the singular form and prints "1".
                Text(
                    pluralStringResource(
                        R.plurals.recipes_library_archived_count,
                        state.archived.size,
                        state.archived.size,
                    ),
                    Modifier
                        .gutter()
                        .padding(horizontal = VelnoTraTheme.spacing.xs),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            }
            item {
                VelnoTraPanel(Modifier.gutter(), PanelTone.Soft) {
                    // Dividers go between rows, not before the first one. For example, 3 recipes
                    // get 2 dividers.
                    state.archived.forEachIndexed { index, recipe ->
                        if (index > 0) VelnoTraDivider()
                        ArchivedRecipeRow(
                            recipe.dish.name,
                            recipe.categories.resolve(),
                            recipe.dish.painter(),
                            { actions.onRestore(recipe.key) },
                            detail = recipe.detail?.resolve(),
                        )
                    }
                }
            }
        } else {
            item(key = "shelf") {
                // Fade-out runs from 0 to 110 ms and fade-in from 55 to 245 ms, so the two overlap
                // only briefly. clip = false lets content draw outside the bounds while the size
                // animates.
                AnimatedContent(
                    targetState = state.whose,
                    transitionSpec = {
                        (fadeIn(animationSpec = tween(durationMillis = 190, delayMillis = 55)) togetherWith fadeOut(
                            animationSpec = tween(durationMillis = 110),
                        ))
                            .using(SizeTransform(clip = false))
                    },
                ) { whose ->
                    shelfContent(state, actions, shelfState, onSearchSubmit, searchQueryState, query, this, whose)
                }
            }
        }
    }
}
