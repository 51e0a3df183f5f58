package com.velnotra.feature.discover.ui

/**
 * Pagination cursor for the results feed.
 */
data class Paging(
    val nextCursor: String? = null,
    val loadingMore: Boolean = false,
    /** A non-blocking failure appended below the content. */
    val loadMoreFailed: Boolean = false,
) {
    /**
     * Derived from the cursor's own nullability — not stored, so it can never
     * disagree with [nextCursor].
     */
    val endReached: Boolean get() = nextCursor == null
}
