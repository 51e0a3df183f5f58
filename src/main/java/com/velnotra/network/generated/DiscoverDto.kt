/*
 * Serializable payload holding a discover context, its sections, a generation timestamp and
 * optional explain data.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The nullable explain field keeps arbitrary JSON untyped instead of mapping it to a class.
 */
@Serializable
data class DiscoverDto(
    val context: DiscoverContextDto,
    val sections: List<DiscoverSectionDto>,
    val generatedAt: String,
    val explain: JsonObject?,
)
