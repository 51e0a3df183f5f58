/*
 * Serializable wrapper holding one required list of facet entries.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ExploreDto(
    val facets: List<FacetDto>,
)
