/*
 * Serializable response pairing a suggestion with its slot.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class AcceptSuggestionResponseDto(
    val suggestion: SuggestionDto,
    val slot: SlotDto,
)
