/*
 * Pairs an aggregate reaction summary with the individual reaction records.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ReactionListDto(
    val summary: ReactionSummaryDto,
    val reactions: List<ReactionDto>,
)
