/*
 * Serializable wrapper carrying a list of reaction records as items.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SuggestionReactionsDto(
    val items: List<SuggestionReactionDto>,
)
