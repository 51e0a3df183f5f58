/*
 * Counts for one proposal: slots, fills, skips, replacements, each outcome, and stale slots.
 */
package com.velnotra.model.plan

data class ProposalSummary(
    val slotCount: Int,
    val fillCount: Int,
    val skipCount: Int,
    val replacesCount: Int,
    val appliedCount: Int,
    val conflictCount: Int,
    val failedCount: Int,
    val staleCount: Int,
)
