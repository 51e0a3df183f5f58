/*
 * Defines the wire-string enum for suggestion accept modes. The @Serializable annotation points to
 * the nested Serializer object, which passes WireEnumSerializer every entry plus the UNKNOWN
 * fallback.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * Modos válidos para `acceptSuggestion`; `UNKNOWN` es el valor de respaldo
 * del serializer.
 */
@Serializable(with = AcceptSuggestionModeDto.Serializer::class)
enum class AcceptSuggestionModeDto(override val wire: String) : WireEnum {
    REPLACE("REPLACE"),
    ADD("ADD"),
    UNKNOWN(""),
    ;

    /**
     * Printing a constant yields its wire value, not its constant name.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<AcceptSuggestionModeDto>(
        serialName = "AcceptSuggestionModeDto",
        values = AcceptSuggestionModeDto.entries.toTypedArray(),
        unknown = AcceptSuggestionModeDto.UNKNOWN,
    )
}
