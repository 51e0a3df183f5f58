/*
 * Lists the grouping modes for a grocery list, each tied to its wire string; the nested serializer
 * reads and writes that string and falls back to UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = GroceryActiveGroupByDto.Serializer::class)
enum class GroceryActiveGroupByDto(override val wire: String) : WireEnum {
    AISLE("aisle"),
    MEAL("meal"),
    /** Unrecognised wire value. */
    UNKNOWN(""),
    ;

    /**
     * Gives the wire string, so AISLE converts to aisle.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<GroceryActiveGroupByDto>("GroceryActiveGroupByDto", entries.toTypedArray(), UNKNOWN)
}
