package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Body opcional: `mode` puede omitirse (null).
 */
@Serializable
data class AcceptSuggestionDto(
    val mode: AcceptSuggestionModeDto? = null,
)
