/*
 * Sort keys for a meal list; unlike the other enums here, the wire strings are camelCase (name,
 * updatedAt) rather than the constant names, and toString returns them, so string conversion sends
 * the wire form.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = MealsListSortDto.Serializer::class)
enum class MealsListSortDto(override val wire: String) : WireEnum {
    NAME("name"),
    UPDATED_AT("updatedAt"),
    UNKNOWN("");
    override fun toString(): String = wire
    object Serializer : WireEnumSerializer<MealsListSortDto>(
        "MealsListSortDto", MealsListSortDto.entries.toTypedArray(), UNKNOWN
    )
}
