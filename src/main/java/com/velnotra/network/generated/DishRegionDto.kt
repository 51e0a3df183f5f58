/*
 * Enumerates dish regions, each paired with its wire string, and serializes them through
 * WireEnumSerializer, passing every entry plus UNKNOWN as the unknown value.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = DishRegionDto.Serializer::class)
public enum class DishRegionDto(
    override val wire: String,
) : WireEnum {
    NORTH_INDIA("NORTH_INDIA"),
    SOUTH_INDIA("SOUTH_INDIA"),
    EAST_INDIA("EAST_INDIA"),
    WEST_INDIA("WEST_INDIA"),
    NORTHEAST_INDIA("NORTHEAST_INDIA"),
    CENTRAL_INDIA("CENTRAL_INDIA"),
    UNKNOWN("");

    /**
     * Converting a region to text yields its wire string instead of the constant name.
     */
    override fun toString(): String = wire

    public object Serializer : WireEnumSerializer<DishRegionDto>(
        serialName = "DishRegionDto",
        values = DishRegionDto.entries.toTypedArray(),
        unknown = DishRegionDto.UNKNOWN,
    )
}
