/*
 * Lists dish diet categories with their wire strings, serialized through a WireEnumSerializer
 * given every entry and UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = DishDietDto.Serializer::class)
enum class DishDietDto(override val wire: String) : WireEnum {
    VEGETARIAN("VEGETARIAN"),
    EGGETARIAN("EGGETARIAN"),
    NON_VEGETARIAN("NON_VEGETARIAN"),
    UNKNOWN(""),
    ;

    override fun toString(): String = wire

    /**
     * entries.toTypedArray() hands over all constants in declaration order, UNKNOWN included.
     */
    object Serializer : WireEnumSerializer<DishDietDto>("DishDietDto", entries.toTypedArray(), UNKNOWN)
}
