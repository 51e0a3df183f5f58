/*
 * Enum whose SMS and EMAIL constants each carry a wire string, serialized through
 * WireEnumSerializer with UNKNOWN as the fallback constant.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ChallengeChannelDto.Serializer::class)
enum class ChallengeChannelDto(override val wire: String) : WireEnum {
    SMS("SMS"),
    EMAIL("EMAIL"),
    UNKNOWN(""),
    ;

    /**
     * toString returns wire, so formatting shows the serialized form rather than the constant
     * name.
     */
    override fun toString(): String = wire

    // Unrecognised wire values decode to UNKNOWN.
    object Serializer :
        WireEnumSerializer<ChallengeChannelDto>(
            serialName = "ChallengeChannelDto",
            values = entries.toTypedArray(),
            unknown = UNKNOWN,
        )
}
