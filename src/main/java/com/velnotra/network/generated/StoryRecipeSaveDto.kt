/*
 * Save state of a story recipe, serialized through WireEnumSerializer using each entry's wire
 * string.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = StoryRecipeSaveDto.Serializer::class)
enum class StoryRecipeSaveDto(override val wire: String) : WireEnum {
    CAN_SAVE("CAN_SAVE"),
    SAVED("SAVED"),
    IN_YOUR_LIBRARY("IN_YOUR_LIBRARY"),
    UNKNOWN("");

    /**
     * Printing gives the wire value, so UNKNOWN prints as an empty string.
     */
    override fun toString(): String = wire

    /**
     * Passes every entry, with UNKNOWN as the separate third argument.
     */
    object Serializer : WireEnumSerializer<StoryRecipeSaveDto>(
        "StoryRecipeSaveDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
