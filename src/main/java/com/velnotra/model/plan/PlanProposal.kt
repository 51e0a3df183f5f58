/*
 * Immutable meal-plan proposal over a date range, holding per-day slot lists alongside its
 * request, summary, status and version.
 */
package com.velnotra.model.plan

import com.velnotra.model.MealSlot
import java.time.LocalDate

data class PlanProposal(
    val id: String,
    val scope: ProposalScope,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val status: ProposalStatus,
    val version: Int,
    val request: ProposalRequest,
    val libraryMealCount: Int,
    val summary: ProposalSummary,
    val days: List<ProposalDay>
) {
    /**
     * Rebuilt on every access by joining each day's slots in day-list order.
     */
    val slots: List<ProposalSlot>
        get() = days.flatMap { it.slots }

    /**
     * Returns the first matching day's first matching slot, or null if the date or the slot is
     * absent.
     */
    fun slot(date: LocalDate, slot: MealSlot): ProposalSlot? =
        days.firstOrNull { it.date == date }?.slots?.firstOrNull { it.slot == slot }
}
