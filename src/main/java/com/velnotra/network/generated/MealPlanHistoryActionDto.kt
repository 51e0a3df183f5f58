/*
 * Names the kinds of meal plan history actions, each tied to the exact string used on the wire and
 * encoded through the shared wire-enum serializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = MealPlanHistoryActionDto.Serializer::class)
enum class MealPlanHistoryActionDto(
    override val wire: String,
) : WireEnum {
    PLANNED("PLANNED"),
    CHANGED("CHANGED"),
    REMOVED("REMOVED"),
    ITEM_ADDED("ITEM_ADDED"),
    ITEM_REMOVED("ITEM_REMOVED"),
    MARKED_EATEN("MARKED_EATEN"),
    EATEN_CLEARED("EATEN_CLEARED"),

    /**
     * Fallback the serializer uses for wire values not listed above.
     */
    UNKNOWN(""),
    ;

    /**
     * Returning the wire string means string templates and logs show the same text that is sent on
     * the wire.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<MealPlanHistoryActionDto>(
        serialName = "MealPlanHistoryActionDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
