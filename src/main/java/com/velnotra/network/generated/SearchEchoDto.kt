/*
 * Serializable search echo: nullable query, normalized query and type, plus required filters.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SearchEchoDto(
  val q: String?,
  val normalized: String?,
  val type: SearchEchoTypeDto?,
  val filters: SearchFiltersDto,
)
