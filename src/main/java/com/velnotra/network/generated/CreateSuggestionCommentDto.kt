/*
 * Serializable request payload carrying just the text of a suggestion comment.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CreateSuggestionCommentDto(
    val body: String,
)
