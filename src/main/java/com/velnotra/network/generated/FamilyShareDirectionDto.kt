/*
 * Models which way a family share runs; it is serialized through WireEnumSerializer over every
 * entry, with UNKNOWN passed to it as a separate argument.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = FamilyShareDirectionDto.Serializer::class)
enum class FamilyShareDirectionDto(override val wire: String) : WireEnum {
    SHARING("SHARING"),
    READING("READING"),
    UNKNOWN(""),
    ;
    /**
     * Returns the wire text, so interpolation yields the serialized form, not the constant name.
     */
    override fun toString(): String = wire
    object Serializer :
        WireEnumSerializer<FamilyShareDirectionDto>(
            "FamilyShareDirectionDto",
            entries.toTypedArray(),
            UNKNOWN,
        )
}
