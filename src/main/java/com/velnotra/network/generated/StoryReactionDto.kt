/*
 * Serializable story reaction holding one emoji, which is encoded through the custom serializer
 * ReactionEmojiDto.Serializer.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StoryReactionDto(
    @Serializable(with = ReactionEmojiDto.Serializer::class)
    val emoji: ReactionEmojiDto,
)
