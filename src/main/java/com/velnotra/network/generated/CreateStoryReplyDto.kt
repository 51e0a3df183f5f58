/*
 * Serializable payload holding the single required text of a story reply.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CreateStoryReplyDto(
    val text: String,
)
