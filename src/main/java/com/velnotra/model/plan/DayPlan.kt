/*
 * Holds one day's slot plans, supporting lookup by meal slot and slot replacement.
 */
package com.velnotra.model.plan

import com.velnotra.model.MealSlot

import java.time.LocalDate

/** One calendar day of the planner. */
data class DayPlan(
    val date: LocalDate,
    val isPast: Boolean,
    val plannedCount: Int,
    val eatenCount: Int,
    val pendingSuggestions: Int,
    val slots: List<SlotPlan>,
) {
    /**
     * Throws NoSuchElementException if no slot matches.
     */
    fun slot(slot: MealSlot): SlotPlan = slots.first { it.slot == slot }

    fun withSlot(updated: SlotPlan): DayPlan {
        val newSlots = slots.map { if (it.slot == updated.slot) updated else it }
        // Only plannedCount is recounted from non-null entries; eatenCount and pendingSuggestions
        // stay unchanged.
        return copy(slots = newSlots, plannedCount = newSlots.count { it.entry != null })
    }
}
