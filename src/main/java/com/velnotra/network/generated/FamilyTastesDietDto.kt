/*
 * Diet options for family tastes, serialized by wire string through the nested Serializer rather
 * than by constant name.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer

import kotlinx.serialization.Serializable

@Serializable(with = FamilyTastesDietDto.Serializer::class)
enum class FamilyTastesDietDto(
    override val wire: String,
) : WireEnum {

    VEGETARIAN("VEGETARIAN"),
    EGGETARIAN("EGGETARIAN"),
    NON_VEGETARIAN("NON_VEGETARIAN"),
    JAIN("JAIN"),
    VEGAN("VEGAN"),
    /** Forward-compatibility escape hatch; see [WireEnum]. */
    UNKNOWN("");

    /**
     * Returns wire, so string templates and logs show the wire form.
     */
    override fun toString(): String = wire

    /**
     * Takes its value list from entries, so it covers every constant, including UNKNOWN.
     */
    object Serializer : WireEnumSerializer<FamilyTastesDietDto>(
        serialName = "FamilyTastesDietDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
