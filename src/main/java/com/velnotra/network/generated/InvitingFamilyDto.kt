/*
 * Serializable family summary: its id, name and member count.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class InvitingFamilyDto(
  val id: String,
  val name: String,
  val memberCount: Int,
)
