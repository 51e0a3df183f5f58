/*
 * Serializable body with an optional list of slots that defaults to null when the field is absent.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class ApplyPlanProposalDto(
  @SerialName("slots")
  public val slots: List<ApplySlotDto>? = null,
)
