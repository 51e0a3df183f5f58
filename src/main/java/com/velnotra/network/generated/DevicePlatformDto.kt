/*
 * Platform enum whose constants carry wire strings and are serialized through the nested
 * WireEnumSerializer object.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = DevicePlatformDto.Serializer::class)
enum class DevicePlatformDto(override val wire: String) : WireEnum {
    ANDROID("ANDROID"),
    IOS("IOS"),
    UNKNOWN("");

    /**
     * String conversion yields the wire value rather than the constant name.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<DevicePlatformDto>(
        "DevicePlatformDto",
        DevicePlatformDto.entries.toTypedArray(),
        UNKNOWN
    )
}
