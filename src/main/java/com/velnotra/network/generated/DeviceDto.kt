/*
 * Serializable device record with platform enum, nullable app version and last-seen string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class DeviceDto(
    val id: String,
    val platform: DevicePlatformDto,
    val appVersion: String?,
    val lastSeenAt: String
)
