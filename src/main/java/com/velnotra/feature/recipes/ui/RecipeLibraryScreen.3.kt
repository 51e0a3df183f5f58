package com.velnotra.feature.recipes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Toolbar content that swaps between the search field and the mine/shared segmented control.
@Composable
private fun AnimatedContentScope.RecipeLibraryTopAppBarActionsContent(
    searchQuery: MutableState<String>,
    onQueryChange: (String) -> Unit,
    uiState: RecipeLibraryUiState,
    filtersOpen: MutableState<Boolean>,
    actions: RecipeLibraryActions,
    initialSearch: String?,
    searchFocusRequester: FocusRequester,
    collapseSearch: () -> Unit,
    isSearchOpen: MutableState<Boolean>,
    selectedFilter: MutableState<String>,
    opened: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (opened) {
            // Keyed on Unit, so focus is requested once each time this branch enters composition.
            // Closing the search disposes the effect, and reopening requests focus again.
            LaunchedEffect(Unit) {
                searchFocusRequester.requestFocus()
            }
            // Each focus event flips the filter panel rather than opening it, and it calls
            // actions.onFilters either way. filterModified stays false when there is no initial
            // search.
            SearchField(
                query = searchQuery.value,
                onQueryChange = onQueryChange,
                placeholder = stringResource(
                    if (uiState.whose == LibraryWhose.Mine) {
                        R.string.recipes_library_search_mine
                    } else {
                        R.string.recipes_library_search_shared
                    },
                ),
                contentDescription = stringResource(
                    R.string.recipes_library_search_label,
                ),
                fieldTone = FieldTone.InCard,
                onFocus = {
                    toggleFilters(actions, filtersOpen)
                },
                onSubmit = {
                    actions.onSearch(searchQuery.value)
                },
                onClear = {
                    onQueryChange("")
                },
                filterModified = initialSearch != null && selectedFilter.value != initialSearch,
                modifier =
                    Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                focusRequester = searchFocusRequester,
            )
            // Closing search also closes the filter panel, so neither stays open behind the
            // segmented control.
            RoundIconButton(
                icon = VelnoTraIcons.Close,
                contentDescription = stringResource(
                    R.string.recipes_library_close_search,
                ),
                onClick = {
                    collapseSearch()
                    setFiltersOpen(filtersOpen, false)
                    setSearchOpen(isSearchOpen, false)
                },
            )
        } else {
            SegmentedControl(
                items = listOf(
                    stringResource(R.string.recipes_library_mine),
                    stringResource(R.string.recipes_library_shared),
                ),
                selectedIndex = if (uiState.whose == LibraryWhose.Mine) {
                    // Index 0 is Mine and 1 is Shared. This must match the order of items above.
                    0
                } else {
                    1
                },
                onSelectedIndexChange = {
                    actions.onWhose(
                        if (it == 0) {
                            LibraryWhose.Mine
                        } else {
                            LibraryWhose.Shared
                        },
                    )
                },
                modifier = Modifier.weight(1f),
                revealItems = true,
            )
            RoundIconButton(
                icon = VelnoTraIcons.Search,
                contentDescription = stringResource(
                    R.string.recipes_library_open_search,
                ),
                onClick = {
                    setSearchOpen(isSearchOpen, true)
                },
                minimumSize = LIBRARY_BAR,
            )
        }
    }
}

/**
 * Shows one side's shelf with its entries, count label and any filter that differs from the
 * initial search.
 */
@Composable
private fun AnimatedContentScope.RecipeLibraryShelfPage(
    uiState: RecipeLibraryUiState,
    actions: RecipeLibraryActions,
    isShelfExpanded: MutableState<Boolean>,
    onShelfAction: () -> Unit,
    selectedFilter: MutableState<String>,
    initialSearch: String?,
    whose: LibraryWhose,
) {
    // The selected side may have no shelf yet. In that case the screen-level entries are shown
    // instead.
    val shelf = uiState.shelves[whose]
    val entries = shelf?.entries ?: uiState.entries
    // The shelf's own label wins, then the screen's label, then a plain recipe count.
    val countLabel = shelf?.countLabel?.resolve()
        ?: uiState.countLabel?.resolve()
        ?: pluralStringResource(
            R.plurals.recipes_library_count,
            uiState.recipeCount,
            uiState.recipeCount,
        )
    // A filter equal to the initial search is passed on as null, so the shelf treats it as
    // unmodified.
    val filter = selectedFilter.value
    LibraryShelfContent(
        uiState,
        whose,
        entries,
        countLabel,
        actions,
        { setShelfExpanded(isShelfExpanded, true) },
        onShelfAction,
        if (filter != initialSearch) filter else null,
    )
}

private val LIBRARY_BAR = 52.dp

private fun toggleFilters(
    actions: RecipeLibraryActions,
    filtersOpen: MutableState<Boolean>,
) {
    // The filter state flips first, then the callback runs. The callback fires whether the panel
    // opened or closed.
    setFiltersOpen(filtersOpen, !isFiltersOpen(filtersOpen))
    actions.onFilters()
}

private fun selectFilter(
    actions: RecipeLibraryActions,
    selectedFilter: MutableState<String>,
    value: String,
) {
    // Local selection updates before the callback, so the field reflects the choice even if the
    // callback does nothing.
    setSelectedFilter(selectedFilter, value)
    actions.onSelectFilter(value)
}

private fun openSearchAndResetScroll(
    scope: CoroutineScope,
    isSearchOpen: MutableState<Boolean>,
    filtersOpen: MutableState<Boolean>,
    listState: LazyListState,
) {
    setSearchOpen(isSearchOpen, true)
    setFiltersOpen(filtersOpen, true)
    // scrollToItem suspends, so it runs in the given scope. The state flags above are set right
    // away.
    scope.launch { listState.scrollToItem(0) }
}
