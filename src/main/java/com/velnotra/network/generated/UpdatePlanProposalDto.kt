/*
 * Serializable body carrying slot edits plus the version the sender expects.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class UpdatePlanProposalDto(
  public val expectedVersion: Int,
  public val slots: List<ProposalSlotEditDto>,
)
