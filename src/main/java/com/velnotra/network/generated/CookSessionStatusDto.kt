/*
 * Maps cook session status between wire text and enum constants through a shared WireEnum
 * serializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CookSessionStatusDto.Serializer::class)
enum class CookSessionStatusDto(override val wire: String) : WireEnum {
    ACTIVE("ACTIVE"),
    ENDED("ENDED"),
    /**
     * Passed to the serializer below as its unknown entry.
     */
    UNKNOWN(""),
    ;

    /**
     * Returns the wire text instead of the constant name.
     */
    override fun toString(): String = wire

    internal object Serializer : WireEnumSerializer<CookSessionStatusDto>(
        serialName = "CookSessionStatusDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
