package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = HealthStatusDto.Serializer::class)
enum class HealthStatusDto(override val wire: String) : WireEnum {
    OK("ok"),
    UNAVAILABLE("unavailable"),
    /** Fallback used by the serializer for values this client does not know. */
    UNKNOWN(""),
    ;

    /**
     * String templates show the wire value, e.g. ok rather than OK.
     */
    override fun toString(): String = wire

    /**
     * Entries covers every constant, including any added later.
     */
    object Serializer : WireEnumSerializer<HealthStatusDto>("HealthStatusDto", HealthStatusDto.entries.toTypedArray(), UNKNOWN)
}
