package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.FacetFilter
import com.velnotra.model.discover.SearchHit
import com.velnotra.model.discover.SearchType

/**
 * The results screen's intents — plain functions the view attaches to its own
 * controls, defaulting to no-ops so the screen can be composed without real
 * handlers. [onSeeAll] drills one group into the matching full feed.
 */
class ResultsActions(
    val onBack: () -> Unit = {},
    val onSubmit: (String) -> Unit = {},
    val onFilter: (FacetFilter, String?) -> Unit = { _, _ -> },
    val onClearFilters: () -> Unit = {},
    val onSeeAll: (SearchType) -> Unit = {},
    /** Switches the results to all types for the current query. */
    val onAllTypes: () -> Unit = {},
    val onLoadMore: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onHit: (SearchHit) -> Unit = {},
)
