/*
 * Aggregates reactions into a total, per-emoji counts and a nullable string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ReactionSummaryDto(
    val total: Int,
    val byEmoji: List<ReactionCountDto>,
    val mine: String?,
)
