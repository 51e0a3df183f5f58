/*
 * Kotlinx-serializable wrapper decoding a required "creators" array into DiscoverCreatorProfileDto
 * entries.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CreatorListDto(
    val creators: List<DiscoverCreatorProfileDto>,
)
