/*
 * Groups the proposed meal slots for one calendar date.
 */
package com.velnotra.model.plan

import java.time.LocalDate

data class ProposalDay(
    val date: LocalDate,
    val slots: List<ProposalSlot>,
)
