/*
 * Serializable story reply whose id, text and creation time are required strings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StoryReplyDto(
    val id: String,
    val text: String,
    val createdAt: String,
)
