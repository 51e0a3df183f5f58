/*
 * Serializable pair of reply text and createdAt, both kept as unparsed strings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StoryActivityReplyDto(
    val text: String,
    val createdAt: String,
)
