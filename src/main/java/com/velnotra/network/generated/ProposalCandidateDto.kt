/*
 * Serializable record pairing a planned meal with its eligibility flag, reasons and warnings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ProposalCandidateDto(
    val meal: PlannedMealDto,
    val eligible: Boolean,
    val reasons: List<ProposalReasonDto>,
    val warnings: List<ProposalWarningDto>,
)
