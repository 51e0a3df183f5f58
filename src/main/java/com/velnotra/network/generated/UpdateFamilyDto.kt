/*
 * Request body for a family update, with both fields optional.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class UpdateFamilyDto(
  val name: String? = null,
  val timezone: String? = null
)
