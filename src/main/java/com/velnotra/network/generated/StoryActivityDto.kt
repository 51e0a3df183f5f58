/*
 * Serializable story activity with totals for views, reactions and replies, plus a list of people.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StoryActivityDto(
    val seenCount: Int,
    val reactionCount: Int,
    val replyCount: Int,
    val people: List<StoryActivityPersonDto>,
)
