/*
 * Serializable request body pairing a meal id with an optional expected version number.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class AddSlotItemDto(
  @SerialName("mealId")
  public val mealId: String,
  @SerialName("expectedVersion")
  public val expectedVersion: Int?,
)
