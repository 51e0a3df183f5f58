package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Result of a send: sent = newly sent; alreadySent = recipients that had
 * already been sent to.
 */
@Serializable
data class SendResultDto(
  val sent: Int,
  val alreadySent: Int = 0,
)
