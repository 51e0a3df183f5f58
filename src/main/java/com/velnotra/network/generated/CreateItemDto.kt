/*
 * Serializable item data where only name is required; every other field defaults to null when
 * missing.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CreateItemDto(
  val name: String,
  val quantity: Double? = null,
  val unit: String? = null,
  val aisle: AisleDto? = null,
  val note: String? = null,
)
