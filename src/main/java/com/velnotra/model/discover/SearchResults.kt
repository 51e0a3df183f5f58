package com.velnotra.model.discover

/**
 * The results of running [request]: hits in [groups], refinement [facets], and an optional
 * [nextCursor] for paging.
 */
data class SearchResults(
    val request: SearchRequest,
    val groups: List<SearchGroup>,
    val facets: List<Facet>,
    /** Continuation token, or null when there is nothing more to page. */
    val nextCursor: String?,
) {
    /** True when no group has any hits. Facets aren't considered. */
    val isEmpty: Boolean
        get() = groups.all { it.hits.isEmpty() }
}
