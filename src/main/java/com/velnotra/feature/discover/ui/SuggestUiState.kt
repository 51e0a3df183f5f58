package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.Facet
import com.velnotra.model.discover.SearchGroup

/**
 * Everything the suggest panel and its trigger need.
 */
data class SuggestUiState(
    val query: String = "",
    val phase: SuggestPhase = SuggestPhase.Idle,
    val groups: List<SearchGroup> = emptyList(),
    /** The query the rows in groups are for. */
    val shownFor: String = "",
    /** A refresh is in flight. */
    val loading: Boolean = false,
    /** Facets offered for exploring. */
    val explore: List<Facet> = emptyList(),
    /** Whether the explore facets have settled. */
    val exploreSettled: Boolean = false,
)
