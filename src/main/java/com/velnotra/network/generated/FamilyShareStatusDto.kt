/*
 * Share status as a serializable enum whose entries each carry their wire string. It is serialized
 * through the nested Serializer, which is given UNKNOWN as its fallback entry, not through the
 * default enum serializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer

import kotlinx.serialization.Serializable

@Serializable(with = FamilyShareStatusDto.Serializer::class)
enum class FamilyShareStatusDto(
    override val wire: String,
) : WireEnum {

    ACTIVE("ACTIVE"),
    STOPPED("STOPPED"),
    /** Forward-compatibility escape hatch; see [WireEnum]. */
    UNKNOWN("");

    /**
     * Prints the wire string, not the constant name.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<FamilyShareStatusDto>(
        serialName = "FamilyShareStatusDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
