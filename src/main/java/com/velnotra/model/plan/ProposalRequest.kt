/*
 * Sets the proposal settings, which by default cover every meal slot and turn on all three
 * preference flags.
 */
package com.velnotra.model.plan

import com.velnotra.model.MealSlot
import java.time.LocalDate

data class ProposalRequest(
    val scope: ProposalScope,
    val startDate: LocalDate,
    val slots: Set<MealSlot> = MealSlot.entries.toSet(),
    val keepPlanned: Boolean = true,
    val preferFavourites: Boolean = true,
    val avoidRecent: Boolean = true,
)
