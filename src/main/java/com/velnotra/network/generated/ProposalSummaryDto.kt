/*
 * Serializable summary of a proposal as eight integer counts, from total slots to stale ones.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ProposalSummaryDto(
    val slotCount: Int,
    val fillCount: Int,
    val skipCount: Int,
    val replacesCount: Int,
    val appliedCount: Int,
    val conflictCount: Int,
    val failedCount: Int,
    val staleCount: Int,
)
