/*
 * Defines the four add-dish filter ids and pairs each with a localized label, in display order.
 */
package com.velnotra.feature.plan

import com.velnotra.model.text.uiText

/** The add-dish filter pills and their ids. */
object AddDishFilters {
    const val SUGGESTED = "SUGGESTED"
    const val LAST_WEEK = "LAST_WEEK"
    const val RECENT = "RECENT"
    const val FAVOURITES = "FAVOURITES"

    /**
     * Order matters: withId falls back to the first entry, so an unknown id resolves to SUGGESTED.
     */
    val all = listOf(
        FilterOption(SUGGESTED, uiText(R.string.plan_add_filter_suggested)),
        FilterOption(LAST_WEEK, uiText(R.string.plan_add_filter_last_week)),
        FilterOption(RECENT, uiText(R.string.plan_add_filter_recent)),
        FilterOption(FAVOURITES, uiText(R.string.plan_add_filter_favourites)),
    )
}
