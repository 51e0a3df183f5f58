package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.Facet
import com.velnotra.model.discover.SearchGroup
import com.velnotra.model.discover.SearchRequest

/**
 * Display model for the results screen.
 *
 * [status] owns the full-load lifecycle; the settled surface reads
 * [groups] / [facets] / [paging] directly. [reloading] marks a query that is
 * in flight while the previous results are still shown.
 */
data class ResultsUiState(
    val request: SearchRequest,
    val heading: SearchHeading,
    val status: PageStatus = PageStatus.Loading,
    val groups: List<SearchGroup> = emptyList(),
    val facets: List<Facet> = emptyList(),
    val reloading: Boolean = false,
    val paging: Paging = Paging(),
) {
    /** True only for a *settled* search with nothing to show. */
    val isEmpty: Boolean get() = status == PageStatus.Ready && groups.isEmpty()
}
