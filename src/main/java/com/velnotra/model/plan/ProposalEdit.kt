/*
 * Describes a user change to one proposed slot, which each variant identifies by the same date and
 * meal slot pair.
 */
package com.velnotra.model.plan

import com.velnotra.model.MealSlot
import java.time.LocalDate

sealed interface ProposalEdit {
    val date: LocalDate
    val slot: MealSlot

    data class Redraw(override val date: LocalDate, override val slot: MealSlot) : ProposalEdit
    data class Skip(override val date: LocalDate, override val slot: MealSlot) : ProposalEdit
    /**
     * Names the main by id, plus a list of side ids that may be empty.
     */
    data class Fill(
        override val date: LocalDate,
        override val slot: MealSlot,
        val mainId: String,
        val sideIds: List<String>,
    ) : ProposalEdit
}
