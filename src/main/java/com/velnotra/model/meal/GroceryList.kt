package com.velnotra.model.meal

import java.time.Instant
import java.time.LocalDate

/** A shopping list for the window from [startDate] to [endDate]. */
data class GroceryList(
    val id: String,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val active: Boolean,
    val staplesSkipped: Int,
    val lines: List<GroceryLine>,
    /** When the list was completed; null if it hasn't been. */
    val completedAt: Instant? = null,
) {
    /**
     * Recomputed on every read, so it always matches the current lines; an empty list gives 0.
     */
    val checkedCount: Int get() = lines.count { it.checked }
}
