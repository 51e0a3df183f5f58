package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.FacetFilter
import com.velnotra.model.discover.SearchRequest

// ------------------------------------------------------------------ search results

@Composable
private fun LazyItemScope.SearchBarRow(
    actions: ResultsActions,
    state: ResultsUiState,
    request: SearchRequest,
    searchText: MutableState<String>,
    keyboardController: SoftwareKeyboardController?,
    filtersOpen: MutableState<Boolean>,
) {
    Row(
        modifier = Modifier
            .gutter()
            .padding(top = VelnoTraTheme.spacing.lg),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Back button keeps its own width; the search field takes the rest via weight(1f).
        RoundIconButton(VelnoTraIcons.arrowLeft, stringResource(R.string.results_back), onClick = actions.onBack)
        // Filter action is passed only when the state has facets, otherwise null. filtersActive
        // reads request.filters instead, so it can be true while no filter action is wired.
        // Clearing only empties the local text and does not submit.
        SearchField(
            query = searchText.value,
            onQueryChange = { searchText.value = it },
            placeholder = stringResource(R.string.search_placeholder),
            label = stringResource(R.string.search_field_label),
            onSearch = {
                keyboardController?.hide()
                actions.onSubmit(searchText.value)
            },
            modifier = Modifier.weight(1f),
            onFilters = if (state.facets.isNotEmpty()) ({ filtersOpen.value = true }) else null,
            filtersActive = request.filters.isNotEmpty(),
            onClear = { searchText.value = "" },
        )
    }
}

@Composable
private fun LazyItemScope.FilterRowItem(filters: List<Pair<FacetFilter, String>>, actions: ResultsActions) {
    FilterRow(
        filters = filters,
        onFilter = { actions.onFilter(it, null) },
    )
}

/**
 * Returns a plurals resource id, not text; the caller still supplies the quantity. The "showing"
 * variant is chosen when more is true.
 */
fun resultsCountLine(more: Boolean): Int =
    if (more) {
        R.plurals.results_count_showing
    } else {
        R.plurals.results_count
    }
