/*
 * Serializable facet that pairs a filter name with the values offered under it.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class FacetDto(
    val `filter`: String,
    val values: List<FacetValueDto>,
)
