/*
 * Enumerates suggestion statuses with wire strings matching their names, serialized through the
 * nested Serializer object.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = SuggestionStatusDto.Serializer::class)
enum class SuggestionStatusDto(override val wire: String) : WireEnum {
    PENDING("PENDING"),
    ACCEPTED("ACCEPTED"),
    DECLINED("DECLINED"),
    EXPIRED("EXPIRED"),
    /**
     * UNKNOWN alone has an empty wire string.
     */
    UNKNOWN(""),
    ;

    override fun toString(): String = wire

    /**
     * Receives every entry plus UNKNOWN as its own argument.
     */
    object Serializer : WireEnumSerializer<SuggestionStatusDto>(
        "SuggestionStatusDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
