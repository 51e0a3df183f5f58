/*
 * Holds one plan proposal in its serialized shape, keeping dates and timestamps as unparsed
 * strings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class PlanProposalDto(
    val id: String,
    val scope: PlanProposalScopeDto,
    val startDate: String,
    val endDate: String,
    val status: PlanProposalStatusDto,
    val version: Int,
    val expiresAt: String,
    val createdAt: String,
    val options: ProposalOptionsDto,
    val libraryMealCount: Int,
    val summary: ProposalSummaryDto,
    val days: List<ProposalDayDto>,
)
