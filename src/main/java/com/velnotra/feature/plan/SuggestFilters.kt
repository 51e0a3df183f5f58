/*
 * Defines the three suggest filter ids and their localized labels, in display order.
 */
package com.velnotra.feature.plan

import com.velnotra.model.text.uiText

/** The suggest filter pills and their ids. */
object SuggestFilters {
    const val ALL = "ALL"
    const val FAVOURITES = "FAVOURITES"
    const val NOT_HAD_LATELY = "NOT_HAD_LATELY"

    /**
     * ALL comes first, so withId falls back to it for an unknown id.
     */
    val all = listOf(
        FilterOption(ALL, uiText(R.string.plan_suggest_filter_all)),
        FilterOption(FAVOURITES, uiText(R.string.plan_suggest_filter_favourites)),
        FilterOption(NOT_HAD_LATELY, uiText(R.string.plan_suggest_filter_not_had_lately)),
    )
}
