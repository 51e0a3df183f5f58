/*
 * Names the Discover ranking mode by wire string, with COLD_START as the only named mode; the
 * Serializer passes all entries plus UNKNOWN to WireEnumSerializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * Recommendation ranking mode used for a Discover response.
 *
 */
@Serializable(with = DiscoverContextRankingModeDto.Serializer::class)
enum class DiscoverContextRankingModeDto(override val wire: String) : WireEnum {

    COLD_START("COLD_START"),

    UNKNOWN("");

    override fun toString(): String = wire

    /**
     * The entry list comes from entries.toTypedArray(), so a constant added above reaches the
     * serializer without editing this line.
     */
    object Serializer : WireEnumSerializer<DiscoverContextRankingModeDto>("DiscoverContextRankingModeDto", DiscoverContextRankingModeDto.entries.toTypedArray(), UNKNOWN)
}
