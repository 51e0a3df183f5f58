package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import com.velnotra.data.mapper.valueOf
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.FacetFilter
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

@Composable
fun SearchResultsScreen(
    state: ResultsUiState,
    actions: ResultsActions,
    modifier: Modifier = Modifier,
) {
    // A new query re-seeds the field.
    val queryState = rememberSaveable(state.request.query) {
        // A null query seeds an empty field.
        mutableStateOf(state.request.query.orEmpty())
    }
    // Held with plain remember, unlike the query, so the sheet comes back closed after the
    // activity is recreated.
    val sheetOpen = remember { mutableStateOf(false) }
    val keyboard = LocalSoftwareKeyboardController.current
    val request = state.request
    // Chips follow the declaration order of FacetFilter, not the order filters were applied, and
    // any filter with no value in the request is dropped.
    val chips = FacetFilter.entries.mapNotNull { filter ->
        request.filters.valueOf(filter)?.let { filter to filterLabel(filter, it, state.facets) }
    }
    val heading = state.heading.text.resolve()
    VelnoTraScaffold(
        modifier = modifier,
        scaffoldBody = {
            val open = readSheetOpen(sheetOpen)
            VelnoTraModalSheet(
                open = open,
                onClose = { writeSheetOpen(sheetOpen, false) },
                title = stringResource(R.string.results_filters_title),
                subtitle = request.query?.let { textResource(R.string.results_filters_for, it) },
                stickyFooter = if (request.filters.isEmpty()) {
                    // With no active filters, the sheet shows no footer and so no clear button.
                    null
                } else {
                    {
                        VelnoTraButton(
                            label = stringResource(R.string.results_clear_filters),
                            onClick = remember(actions) {
                                {
                                    actions.onClearFilters()
                                    // The sheet closes after clearing, so the refreshed results
                                    // are in view.
                                    writeSheetOpen(sheetOpen, false)
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            style = ButtonStyle.Secondary,
                        )
                    }
                },
            ) {
                FiltersBody(state.facets, request.filters, actions.onFilter)
            }
        },
    ) { innerPadding ->
        val seeAllLabel = stringResource(R.string.results_see_all)
        val listModifier = Modifier.padding(innerPadding).fillMaxSize()
        LazyColumn(
            modifier = listModifier,
            contentPadding = PaddingValues(bottom = VelnoTraTheme.spacing.xxxl),
        ) {
            // The lazy list scope is passed in explicitly as the last argument.
            searchResultsListContent(chips, state, request, actions, queryState, keyboard, sheetOpen, heading, seeAllLabel, this)
        }
    }
}

private fun readQuery(state: MutableState<String>): String = state.value

private fun readSheetOpen(state: MutableState<Boolean>): Boolean = state.value

private fun writeSheetOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
