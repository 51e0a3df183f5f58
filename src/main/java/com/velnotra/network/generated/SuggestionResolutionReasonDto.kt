/*
 * Enumerates suggestion resolution reasons, each paired with a wire string equal to its name, and
 * routes kotlinx serialization to the nested Serializer object.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = SuggestionResolutionReasonDto.Serializer::class)
enum class SuggestionResolutionReasonDto(override val wire: String) : WireEnum {
    ACCEPTED("ACCEPTED"),
    DECLINED_BY_MEMBER("DECLINED_BY_MEMBER"),
    OTHER_SUGGESTION_ACCEPTED("OTHER_SUGGESTION_ACCEPTED"),
    PLAN_CHANGED("PLAN_CHANGED"),
    PLAN_REMOVED("PLAN_REMOVED"),
    MEAL_ARCHIVED("MEAL_ARCHIVED"),
    FAMILY_CLOSED("FAMILY_CLOSED"),
    EXPIRED("EXPIRED"),
    UNKNOWN(""),
    ;

    /**
     * Returning wire makes UNKNOWN print as empty text.
     */
    override fun toString(): String = wire

    /**
     * Gets the serial name, all entries in declaration order, and UNKNOWN as a separate third
     * argument.
     */
    object Serializer : WireEnumSerializer<SuggestionResolutionReasonDto>(
        "SuggestionResolutionReasonDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
