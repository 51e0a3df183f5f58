/*
 * Names the ingredient measurement system by wire string and serializes it through
 * WireEnumSerializer, given every entry plus UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * Preferred ingredient measurement system.
 *
 */
@Serializable(with = DiscoverContextMeasurementDto.Serializer::class)
enum class DiscoverContextMeasurementDto(override val wire: String) : WireEnum {

    METRIC("METRIC"),

    US_CUSTOMARY("US_CUSTOMARY"),

    UNKNOWN("");

    /**
     * Makes string templates and logging emit the wire string, which for METRIC and US_CUSTOMARY
     * matches the constant name.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<DiscoverContextMeasurementDto>("DiscoverContextMeasurementDto", DiscoverContextMeasurementDto.entries.toTypedArray(), UNKNOWN)
}
