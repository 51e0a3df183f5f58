/*
 * Serializable payload holding one emoji, typed as ReactionEmojiDto rather than text.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SetStoryReactionDto(
    val emoji: ReactionEmojiDto,
)
