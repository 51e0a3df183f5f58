/*
 * Serializable seen, reaction and reply counts; no defaults, so decoding needs all three.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StoryActivitySummaryDto(
    val seenCount: Int,
    val reactionCount: Int,
    val replyCount: Int,
)
