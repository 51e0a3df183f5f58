package com.velnotra.model.plan

import com.velnotra.model.MealSlot

/**
 * One slot's state: the confirmed [entry] (null when there is none) and how many
 * [pendingSuggestions] it has.
 */
data class SlotPlan(
    val slot: MealSlot,
    val entry: SlotEntry?,
    val pendingSuggestions: Int,
) {
    /** The confirmed meal's version, or null without an entry. */
    val expectedVersion: Int? get() = entry?.version
}
