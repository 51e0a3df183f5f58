package com.velnotra.model.discover

/**
 * Typeahead results for [q]. Mirrors [SearchResults]'s grouped shape, but carries no
 * cursor or facets.
 */
data class Suggestions(
    val q: String,
    val groups: List<SearchGroup>,
)
