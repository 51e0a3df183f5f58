package com.velnotra.domain.plan

import com.velnotra.model.plan.PlanProposal
import com.velnotra.model.plan.ProposalApplyResult
import com.velnotra.model.plan.ProposalSlot
import com.velnotra.model.plan.ProposalSlotStatus

/**
 * What an Apply accomplished, read from the result's proposal slots.
 */
data class ApplyReport(val result: ProposalApplyResult) {
    val proposal: PlanProposal get() = result.proposal

    /** Filled sub-slots whose status is `conflict`. */
    val clashes: List<ProposalSlot>
        get() = proposal.slots.filter { it.fill && it.status == ProposalSlotStatus.Conflict }

    /** Filled sub-slots whose status is `failed`. */
    val failed: List<ProposalSlot>
        get() = proposal.slots.filter { it.fill && it.status == ProposalSlotStatus.Failed }

    /** Sub-slots that landed (`applied`). */
    val applied: List<ProposalSlot>
        get() = proposal.slots.filter { it.status == ProposalSlotStatus.Applied }
}
