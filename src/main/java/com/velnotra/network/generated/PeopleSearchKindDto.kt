/*
 * Lists the people-search kinds, each holding its wire string, which toString also returns, and
 * hands serialization to a WireEnumSerializer built from these entries.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PeopleSearchKindDto.Serializer::class)
enum class PeopleSearchKindDto(override val wire: String) : WireEnum {
    NAME("NAME"),
    PHONE("PHONE"),
    EMAIL("EMAIL"),
    UNKNOWN("");

    override fun toString(): String = wire

    /**
     * Receives every entry, UNKNOWN included, and also names UNKNOWN separately as the unknown
     * value.
     */
    object Serializer : WireEnumSerializer<PeopleSearchKindDto>(
        serialName = "PeopleSearchKindDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
