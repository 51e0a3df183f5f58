/*
 * Serializable reason record with a required code and optional counts that stay null when omitted.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ProposalReasonDto(
  val code: String,
  val memberCount: Int? = null,
  val timesPlanned: Int? = null,
  val days: Int? = null,
  val minutes: Int? = null,
  val count: Int? = null
)
