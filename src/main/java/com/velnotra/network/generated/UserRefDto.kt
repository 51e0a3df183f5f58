/*
 * Serializable user reference whose display name is required and whose id may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class UserRefDto(
  public val id: String?,
  public val displayName: String,
)
