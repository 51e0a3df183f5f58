/*
 * Serializable request payload for creating an invitation, with the role typed as
 * CreateInvitationRoleDto.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Every field is optional and defaults to null.
 */
@Serializable
public data class CreateInvitationDto(
  public val phoneNumber: String? = null,
  public val email: String? = null,
  public val name: String? = null,
  public val role: CreateInvitationRoleDto? = null,
)
