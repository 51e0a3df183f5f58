/*
 * Cuisine choices for family tastes as a serializable enum. Each entry's wire string matches its
 * constant name, and UNKNOWN is handed to WireEnumSerializer as the fallback.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer

import kotlinx.serialization.Serializable

@Serializable(with = FamilyTastesCuisinesDto.Serializer::class)
enum class FamilyTastesCuisinesDto(
    override val wire: String,
) : WireEnum {

    NORTH_INDIAN("NORTH_INDIAN"),
    SOUTH_INDIAN("SOUTH_INDIAN"),
    BENGALI("BENGALI"),
    GUJARATI("GUJARATI"),
    MAHARASHTRIAN("MAHARASHTRIAN"),
    PUNJABI("PUNJABI"),
    KERALA("KERALA"),
    INDO_CHINESE("INDO_CHINESE"),
    CONTINENTAL("CONTINENTAL"),
    ITALIAN("ITALIAN"),
    /** Forward-compatibility escape hatch; see [WireEnum]. */
    UNKNOWN("");

    /**
     * Prints the wire form rather than the constant name.
     */
    override fun toString(): String = wire

    /**
     * Built from entries, so a constant added above is picked up without further change.
     */
    object Serializer : WireEnumSerializer<FamilyTastesCuisinesDto>(
        serialName = "FamilyTastesCuisinesDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
