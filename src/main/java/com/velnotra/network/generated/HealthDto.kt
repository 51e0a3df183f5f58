/*
 * Body returned by the health endpoint, holding only a wire-mapped status.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class HealthDto(
    val status: HealthStatusDto,
)
