package com.velnotra.model.plan

/**
 * The outcome of applying a plan proposal: how many slots were applied, held by a conflict or
 * failed, the per-slot [results], and the resulting [proposal].
 */
data class ProposalApplyResult(
    val appliedCount: Int,
    val conflictCount: Int,
    val failedCount: Int,
    val results: List<SlotApplyResult>,
    val proposal: com.velnotra.model.plan.PlanProposal,
)
