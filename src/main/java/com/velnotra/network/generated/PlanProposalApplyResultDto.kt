/*
 * Holds three integer counts, a list of slot results and a proposal, serializable with
 * kotlinx.serialization.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Decoding requires all five fields, since none has a default value.
 */
@Serializable
data class PlanProposalApplyResultDto(val appliedCount: Int, val conflictCount: Int, val failedCount: Int, val results: List<ApplySlotResultDto>, val proposal: PlanProposalDto)
