/*
 * Orders meal summaries by lastCookedDate, most recently cooked first.
 */
package com.velnotra.feature.plan.live

import com.velnotra.model.meal.MealSummary
import kotlin.comparisons.compareValues

class RefreshOptionsComparator : Comparator<MealSummary> {
    /**
     * Swapping the arguments reverses the natural date order.
     */
    override fun compare(a: MealSummary, b: MealSummary) =
        compareValues(b.lastCookedDate, a.lastCookedDate)
}
