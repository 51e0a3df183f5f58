/*
 * Pairs each diet tag constant with its wire string and serializes the enum through the nested
 * WireEnumSerializer subclass.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer

import kotlinx.serialization.Serializable

@Serializable(with = SearchGetDietTagDto.Serializer::class)
enum class SearchGetDietTagDto(override val wire: String) : WireEnum {
    JAIN("jain"),
    NO_ONION_GARLIC("no-onion-garlic"),
    GLUTEN_FREE("gluten-free"),
    DAIRY_FREE("dairy-free"),
    HIGH_PROTEIN("high-protein"),
    UNKNOWN("");

    override fun toString(): String = wire
    /**
     * Receives the serial name, every entry including UNKNOWN, and UNKNOWN again as the third
     * argument.
     */
    object Serializer : WireEnumSerializer<SearchGetDietTagDto>("SearchGetDietTagDto", entries.toTypedArray(), UNKNOWN)
}
