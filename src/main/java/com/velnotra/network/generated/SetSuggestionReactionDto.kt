/*
 * Serializable payload whose emoji is a plain string, unlike the typed story reaction.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SetSuggestionReactionDto(
    val emoji: String,
)
