/*
 * Diet categories, each tied to its exact wire string, serialized by kotlinx through the nested
 * WireEnumSerializer object.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer

@kotlinx.serialization.Serializable(with = RecipeCardDietDto.Serializer::class)
public enum class RecipeCardDietDto(
    override val wire: String,
) : WireEnum {
    VEGAN("VEGAN"),
    VEGETARIAN("VEGETARIAN"),
    EGGETARIAN("EGGETARIAN"),
    NON_VEGETARIAN("NON_VEGETARIAN"),
    UNKNOWN("");

    override fun toString(): String = wire

    /**
     * Receives every entry plus UNKNOWN, whose wire string is empty, so the toString output for
     * UNKNOWN is empty too.
     */
    public object Serializer : WireEnumSerializer<RecipeCardDietDto>("RecipeCardDietDto", RecipeCardDietDto.entries.toTypedArray(), UNKNOWN)
}
