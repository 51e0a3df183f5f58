/*
 * Lists the sources a recipe import can come from, each with its own wire string, and has kotlinx
 * serialization use the nested Serializer object for this enum.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = RecipeImportSourceDto.Serializer::class)
public enum class RecipeImportSourceDto(override val wire: String) : WireEnum {
    VIDEO_LINK("VIDEO_LINK"),
    IMAGE_SCAN("IMAGE_SCAN"),
    PASTED_TEXT("PASTED_TEXT"),
    WEB_PAGE("WEB_PAGE"),
    /**
     * UNKNOWN's wire string is empty, while every other entry's wire string matches its name.
     */
    UNKNOWN("");

    /**
     * toString returns the wire value, so IMAGE_SCAN prints as IMAGE_SCAN.
     */
    override fun toString(): String = wire

    public object Serializer : WireEnumSerializer<RecipeImportSourceDto>(
        "RecipeImportSourceDto",
        RecipeImportSourceDto.entries.toTypedArray(),
        UNKNOWN,
    )
}
