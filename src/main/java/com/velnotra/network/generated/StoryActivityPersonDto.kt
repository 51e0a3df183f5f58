/*
 * Serializable activity for one person on a story; familyName, reaction and seenAt are nullable,
 * and replies is a non-null list.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StoryActivityPersonDto(
    val name: String,
    val familyName: String?,
    val reaction: ReactionEmojiDto?,
    val replies: List<StoryActivityReplyDto>,
    val seenAt: String?,
)
