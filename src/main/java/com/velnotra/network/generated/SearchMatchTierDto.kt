/*
 * Enumerates search match tiers, each carrying its wire string, and serializes them through a
 * WireEnumSerializer built from every entry plus UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = SearchMatchTierDto.Serializer::class)
enum class SearchMatchTierDto(override val wire: String): WireEnum {
    EXACT_NAME("EXACT_NAME"),
    PREFIX_NAME("PREFIX_NAME"),
    EXACT_ALIAS("EXACT_ALIAS"),
    PREFIX_ALIAS("PREFIX_ALIAS"),
    FUZZY("FUZZY"),
    EDIT_DISTANCE("EDIT_DISTANCE"),
    METADATA("METADATA"),
    UNKNOWN("");

    /**
     * Printing a constant yields its wire string instead of the enum constant's name.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<SearchMatchTierDto>("SearchMatchTierDto", SearchMatchTierDto.entries.toTypedArray(), SearchMatchTierDto.UNKNOWN)
}
