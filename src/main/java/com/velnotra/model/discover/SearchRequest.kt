package com.velnotra.model.discover

/**
 * The input side of a search.
 *
 * [q] is the free-text term (null when the request is filter-only). [filters] shapes the
 * results but doesn't produce a query term by itself. [type] narrows to one [SearchType];
 * null means "all types".
 */
data class SearchRequest(
    val q: String? = null,
    val filters: SearchFilters = SearchFilters.NONE,
    val type: SearchType? = null,
) {
    /** Trimmed query term, or null if [q] is null or blank. */
    val query: String?
        get() = q?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * True when this request is worth running: a query of at least [MIN_QUERY_LENGTH]
     * characters, OR at least one active filter.
     */
    val isRunnable: Boolean
        get() = (query?.length ?: 0) >= MIN_QUERY_LENGTH || !filters.isEmpty

    /**
     * Length is checked after trimming, so "  ab " counts as 2 and runs alone, while "a" runs only
     * when some filter is active.
     */
    companion object {
        /** Minimum query length for a query-only request to be runnable. */
        const val MIN_QUERY_LENGTH = 2
    }
}
