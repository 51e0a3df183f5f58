package com.velnotra.feature.plan

import com.velnotra.model.text.uiText

/** The swap filter pills and their ids. */
object SwapFilters {
    const val BEST_PICKS = "BEST_PICKS"
    const val USUAL_SIDES = "USUAL_SIDES"
    const val EVERYTHING = "EVERYTHING"

    /**
     * One instance shared by both sets, so EVERYTHING is always the last pill.
     */
    private val everything = FilterOption(EVERYTHING, uiText(R.string.plan_swap_filter_everything))

    /**
     * The first entry of each set is the withId fallback.
     */
    private val mains = listOf(
        FilterOption(BEST_PICKS, uiText(R.string.plan_swap_filter_best_picks)),
        everything,
    )

    private val sides = listOf(
        FilterOption(USUAL_SIDES, uiText(R.string.plan_swap_filter_usual_sides)),
        everything,
    )

    /** The pill set for a main dish or a side. */
    fun of(side: Boolean): List<FilterOption> =
        if (side) {
            sides
        } else {
            mains
        }
}
