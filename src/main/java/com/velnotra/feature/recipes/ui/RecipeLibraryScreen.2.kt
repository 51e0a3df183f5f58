package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.DonePill
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

private fun isFilterVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setFilterVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isSearchActive(state: MutableState<Boolean>): Boolean = state.value

private fun setSearchActive(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun searchQueryValue(state: MutableState<String>): String = state.value

private fun selectedFilterValue(state: MutableState<String>): String = state.value

// True when a search is typed or the selected filter differs from the requested one.
private fun createFilterChangedState(
    filter: String?,
    searchQuery: MutableState<String>,
    selectedFilter: MutableState<String>,
): MutableState<Boolean> = mutableStateOf(
    !searchQueryValue(searchQuery).isBlank() ||
        (filter != null && selectedFilterValue(selectedFilter) != filter),
)

private fun isSheetVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setSheetVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun onSearchTextChanged(
    actions: RecipeLibraryActions,
    searchQuery: MutableState<String>,
    sheetVisible: MutableState<Boolean>,
    text: String,
) {
    // Local state is updated before actions.onSearch runs, so the field shows the text even if the
    // action re-reads it.
    setSearchQueryValue(searchQuery, text)
    actions.onSearch(text)
    // The sheet opens on any non-empty text but is never closed here, so deleting the text back to
    // empty leaves it open.
    if (text.isNotEmpty()) setSheetVisible(sheetVisible, true)
}

private fun onClearSearch(
    actions: RecipeLibraryActions,
    filter: String?,
    searchQuery: MutableState<String>,
    selectedFilter: MutableState<String>,
) {
    setSearchQueryValue(searchQuery, "")
    actions.onSearch("")
    // The filter is restored and reported only when one was requested and the user moved away from
    // it. A null filter leaves the selection as it is, and an unchanged one sends no duplicate
    // onSelectFilter.
    if (filter != null && selectedFilterValue(selectedFilter) != filter) {
        setSelectedFilterValue(selectedFilter, filter)
        actions.onSelectFilter(filter)
    }
}

@Composable
private fun RecipeLibraryContent(
    listState: LazyListState,
    refreshState: RefreshState,
    actions: RecipeLibraryActions,
    scrollTrigger: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    onFilterChange: (String) -> Unit,
    uiState: RecipeLibraryUiState,
    barPinned: MutableState<Boolean>,
    filter: String?,
    selectedFilter: MutableState<String>,
    onClose: () -> Unit,
    showHeader: Boolean,
    filterOpen: MutableState<Boolean>,
    isPinnedState: State<Boolean>,
    padding: PaddingValues,
) {
    // The Box lets the pinned bar and the pill draw over the list. The pill sets its own bottom
    // alignment instead of TopStart.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val headerSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs
        ScreenColumn(listState = listState, padding = padding, itemSpacing = headerSpacing, onRefresh = actions.onRefresh, refreshState = refreshState, refreshDetail = stringResource(R.string.recipes_library_refresh_detail)) {
            buildLazyContent(
                uiState = uiState,
                showHeader = showHeader,
                filterOpen = filterOpen,
                scrollTrigger = scrollTrigger,
                searchQuery = searchQuery,
                onFilterChange = onFilterChange,
                barPinned = barPinned,
                actions = actions,
                filter = filter,
                selectedFilter = selectedFilter,
                onClose = onClose,
                lazyScope = this,
            )
        }
        // This scope belongs to this composition, so work launched in it is cancelled when the
        // screen leaves composition.
        val scope = rememberCoroutineScope()
        val isPinned = readPinned(isPinnedState)
        val searchText = searchQueryValue(searchQuery)
        // The query is read when the click happens, not when this lambda is built, so the latest
        // text is sent.
        val onSearchClick = { actions.onSearch(searchQueryValue(searchQuery)) }
        val onClearFilter = { onFilterChange("") }
        // Unlike createFilterChangedState, this ignores the search text and is always false when
        // filter is null.
        val hasChange = filter != null && selectedFilterValue(selectedFilter) != filter
        val onClear = { syncScrollState(scope, scrollTrigger, barPinned, listState) }
        PinnedLibraryBar(isPinned = isPinned, searchText = searchText,
            onFilterChange = onFilterChange, onSearchClick = onSearchClick,
            onClearFilter = onClearFilter, hasChange = hasChange, onClear = onClear)
        val pill = RecipeArrival.pill
        // Sets the shared RecipeArrival.pill to null once DonePill reports it done.
        val onPillDone = { RecipeArrival.pill = null }
        DonePill(pill, onPillDone, Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = VelnoTraTheme.spacing.xl))
    }
}
