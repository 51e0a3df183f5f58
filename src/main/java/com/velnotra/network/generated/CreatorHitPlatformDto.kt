/*
 * Platform enum that serializes through a WireEnumSerializer built from every entry, and whose
 * toString also returns the wire string.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CreatorHitPlatformDto.Serializer::class)
enum class CreatorHitPlatformDto(override val wire: String) : WireEnum {
    YOUTUBE("YOUTUBE"),
    INSTAGRAM("INSTAGRAM"),
    WEB("WEB"),
    VELNOTRA("VELNOTRA"),
    /**
     * UNKNOWN has an empty wire string and is passed to the serializer as its separate third
     * argument.
     */
    UNKNOWN("");

    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<CreatorHitPlatformDto>(
        "CreatorHitPlatformDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
