/*
 * Wire enum for a meal's status, ACTIVE or ARCHIVED, with UNKNOWN holding an empty wire string and
 * handed to WireEnumSerializer next to the entry list; toString yields the wire text.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = MealStatusDto.Serializer::class)
enum class MealStatusDto(override val wire: String) : WireEnum {
    ACTIVE("ACTIVE"),
    ARCHIVED("ARCHIVED"),
    UNKNOWN("");
    override fun toString(): String = wire
    object Serializer : WireEnumSerializer<MealStatusDto>(
        "MealStatusDto", MealStatusDto.entries.toTypedArray(), UNKNOWN
    )
}
