/*
 * Maps the wire strings of an activity event's entity type to enum constants, serialized through
 * WireEnumSerializer, which receives every constant including UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ActivityEventEntityTypeDto.Serializer::class)
enum class ActivityEventEntityTypeDto(override val wire: String) : WireEnum {
    FAMILY_MEMBERSHIP("FAMILY_MEMBERSHIP"),
    MEAL("MEAL"),
    MEAL_PLAN_SLOT("MEAL_PLAN_SLOT"),
    SUGGESTION("SUGGESTION"),
    SHARE("SHARE"),
    FAMILY_SHARE_LINK("FAMILY_SHARE_LINK"),
    RECIPE_IMPORT("RECIPE_IMPORT"),
    MEAL_PLAN_PROPOSAL("MEAL_PLAN_PROPOSAL"),
    UNKNOWN("");
    /**
     * Returns the wire value, so string templates and logs show exactly what is sent.
     */
    override fun toString() = wire
    object Serializer : WireEnumSerializer<ActivityEventEntityTypeDto>(
        "ActivityEventEntityTypeDto", entries.toTypedArray(), UNKNOWN,
    )
}
