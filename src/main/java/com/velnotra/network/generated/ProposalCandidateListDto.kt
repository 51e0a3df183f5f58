/*
 * Serializable wrapper holding a list of proposal candidates under items.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ProposalCandidateListDto(
    val items: List<ProposalCandidateDto>,
)
