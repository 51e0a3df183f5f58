/*
 * Enumerates grocery list states, each bound to a string written on the wire, and serializes them
 * through a shared WireEnumSerializer built from every entry.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = GroceryListStatusDto.Serializer::class)
public enum class GroceryListStatusDto(
    public override val wire: String,
) : WireEnum {
    ACTIVE("ACTIVE"),
    DONE("DONE"),
    UNKNOWN(""),
    ;

    /**
     * Returns the wire value, so logging or string templates show DONE as "DONE".
     */
    public override fun toString(): String = wire

    /**
     * Serializes by wire value, with `UNKNOWN` as the fallback entry.
     */
    public object Serializer : WireEnumSerializer<GroceryListStatusDto>("GroceryListStatusDto",
            entries.toTypedArray(), UNKNOWN)
}
