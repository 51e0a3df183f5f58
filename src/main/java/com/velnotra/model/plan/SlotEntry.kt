package com.velnotra.model.plan

import java.time.Instant

/**
 * The meal for a (date, slot). [items] are the slot's dishes: the main meal and its sides. Capped
 * at [MAX_DISHES] per slot.
 */
data class SlotEntry(
    val id: String,
    val version: Int,
    val items: List<PlanItem>,
    val reactions: Reactions,
    val eatenAt: Instant?,
    val eatenBy: PersonRef?,
    val plannedBy: PersonRef,
    val updatedBy: PersonRef,
) {
    /** The first main-meal dish, or null if there is none. */
    val main: PlanItem?
        get() = items.firstOrNull { it.isMain }

    /** The side dishes (everything that is not a main meal), in order. */
    val sides: List<PlanItem>
        get() = items.filterNot { it.isMain }

    /**
     * True at MAX_DISHES dishes and also above it, so an entry holding 21 items still reads as
     * full rather than open.
     */
    val isFull: Boolean get() = items.size >= MAX_DISHES

    companion object {
        /** Max dishes per meal slot (main + sides). */
        const val MAX_DISHES = 20
    }
}
