/*
 * Serializable body pairing a platform and push token, with an optional appVersion defaulting to
 * null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class RegisterDeviceDto(
  val platform: DevicePlatformDto,
  val pushToken: String,
  val appVersion: String? = null,
)
