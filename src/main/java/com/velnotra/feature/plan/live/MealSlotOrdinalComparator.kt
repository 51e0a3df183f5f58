package com.velnotra.feature.plan.live

import com.velnotra.model.MealSlot

/** Orders slots by their natural [MealSlot] ordinal. */
internal class MealSlotOrdinalComparator : Comparator<MealSlot> {
    /**
     * Follows the declaration order of MealSlot entries, so reordering the enum changes the sort.
     */
    override fun compare(a: MealSlot, b: MealSlot): Int = a.ordinal.compareTo(b.ordinal)
}
