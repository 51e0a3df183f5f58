/*
 * Lists the statuses of a recipe import as wire strings, and has kotlinx serialization use the
 * nested Serializer object for this enum.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = RecipeImportStatusDto.Serializer::class)
public enum class RecipeImportStatusDto(override val wire: String) : WireEnum {
    QUEUED("QUEUED"),
    READING("READING"),
    READY("READY"),
    FAILED("FAILED"),
    SAVED("SAVED"),
    /**
     * UNKNOWN's wire string is empty, while every other entry's wire string matches its name.
     */
    UNKNOWN("");

    override fun toString(): String = wire

    /**
     * Gets every entry, in declared order, plus UNKNOWN as a separate argument.
     */
    public object Serializer : WireEnumSerializer<RecipeImportStatusDto>(
        "RecipeImportStatusDto",
        RecipeImportStatusDto.entries.toTypedArray(),
        UNKNOWN,
    )
}
