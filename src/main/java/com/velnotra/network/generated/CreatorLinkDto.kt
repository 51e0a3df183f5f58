/*
 * Kotlinx-serializable pair of platform and URL strings; decoding fails if either field is
 * missing.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CreatorLinkDto(
    val platform: String,
    val url: String,
)
