/*
 * Enumerates discover entry kinds, each holding its wire string, and attaches a custom serializer
 * built from all entries with UNKNOWN as its default.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = DiscoverItemKindDto.Serializer::class)
enum class DiscoverItemKindDto(override val wire: String) : WireEnum {
    RECIPE("RECIPE"),
    MENU("MENU"),
    SEARCH("SEARCH"),
    CREATOR("CREATOR"),
    UNKNOWN("");

    /**
     * Printing yields the wire string, so UNKNOWN prints its wire value rather than its name.
     */
    override fun toString(): String = wire

    // Unrecognised wire values fall back to UNKNOWN
    object Serializer : WireEnumSerializer<DiscoverItemKindDto>(
        "DiscoverItemKindDto",
        entries.toTypedArray(),
        UNKNOWN
    )
}
