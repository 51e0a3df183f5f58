/*
 * Serializable family record used inside MeDto; no field has a default, so every key is required
 * when decoding.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class MeFamilyDto(
  val id: String,
  val name: String,
  val timezone: String,
  val role: FamilyRoleDto,
)
