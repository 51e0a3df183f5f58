/*
 * Serializable record pairing a typed, titled list of search hits with a boolean flag.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SearchGroupDto(
    val type: SearchEchoTypeDto,
    val title: String,
    val items: List<SearchHitDto>,
    val hasMore: Boolean,
)
