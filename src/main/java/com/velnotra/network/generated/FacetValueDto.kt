/*
 * One facet option with its count; kind and imageUrl default to null when the JSON omits them.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class FacetValueDto(
    val `value`: String,
    val label: String,
    val count: Int,
    val kind: String? = null,
    val imageUrl: String? = null,
)
