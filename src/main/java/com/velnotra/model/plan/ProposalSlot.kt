/*
 * Describes one proposed plan entry for a date and meal slot: whether to fill or skip it and why,
 * the proposed dishes, its apply status, and its base versus current versions.
 */
package com.velnotra.model.plan

import com.velnotra.model.MealSlot
import java.time.LocalDate

/**
 * The replaces property gives a dish name only when fill is true and base is present; otherwise it
 * is null.
 */
data class ProposalSlot(
    val date: LocalDate,
    val slot: MealSlot,
    val fill: Boolean,
    val skipReason: ProposalSkipReason?,
    val edited: Boolean,
    val originalMainName: String?,
    val status: ProposalSlotStatus,
    val failureCode: String?,
    val main: MealRef?,
    val sides: List<MealRef>,
    val reasons: List<ProposalWhy>,
    val base: SlotVersion?,
    val current: SlotVersion?,
    val isStale: Boolean,
) {
    /** The main dish of the base version that this fill displaces. */
    val replaces: String? get() = if (fill) base?.mainName else null
}
