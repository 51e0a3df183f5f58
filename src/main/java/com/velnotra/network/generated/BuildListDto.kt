/*
 * Serializable date-range body with an optional skipStaples flag defaulting to null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class BuildListDto(
    val startDate: String,
    val endDate: String,
    val skipStaples: Boolean? = null
)
