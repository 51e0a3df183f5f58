/*
 * Share types whose serialized form is each entry's wire string, handled by a WireEnumSerializer
 * with UNKNOWN passed as its unknown value.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CreateShareShareTypeDto.Serializer::class)
public enum class CreateShareShareTypeDto(
    override val wire: String,
) : WireEnum {
    MEAL("MEAL"),
    DAY_MEAL_PLAN("DAY_MEAL_PLAN"),
    UNKNOWN(""),
    ;

    /**
     * Returns the wire value rather than the entry name, so interpolation yields the serialized
     * form.
     */
    override fun toString(): String = wire

    public object Serializer : WireEnumSerializer<CreateShareShareTypeDto>(
        serialName = "CreateShareShareTypeDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
