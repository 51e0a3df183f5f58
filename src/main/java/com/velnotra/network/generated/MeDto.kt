/*
 * Serializable model pairing the current user with an optional family that may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class MeDto(
  val user: MeUserDto,
  val family: MeFamilyDto?,
)
