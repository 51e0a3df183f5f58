/*
 * Lists the kinds of discover section, each with its wire string, and serializes them through a
 * WireEnumSerializer given every entry plus UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = DiscoverSectionTypeDto.Serializer::class)
enum class DiscoverSectionTypeDto(override val wire: String) : WireEnum {
    MENU_OF_DAY("MENU_OF_DAY"),
    RECIPES("RECIPES"),
    MENUS("MENUS"),
    SEARCH_IDEAS("SEARCH_IDEAS"),
    CREATOR("CREATOR"),
    CREATORS("CREATORS"),
    UNKNOWN(""),
    ;

    /**
     * Returns the wire string rather than the constant name, so string templates and logs show the
     * serialized form.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<DiscoverSectionTypeDto>("DiscoverSectionTypeDto", entries.toTypedArray(), UNKNOWN)
}
