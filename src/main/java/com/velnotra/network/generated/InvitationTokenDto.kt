/*
 * Serializable request body wrapping one invitation token for the token-based invitation calls.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class InvitationTokenDto(
  val token: String,
)
