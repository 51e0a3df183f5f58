/*
 * Serializable record of one emoji reaction: reacting user, emoji, mine flag, timestamp string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SuggestionReactionDto(
    val user: UserRefDto,
    val emoji: String,
    val mine: Boolean,
    val reactedAt: String,
)
