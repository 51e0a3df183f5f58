package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer

import kotlinx.serialization.Serializable

@Serializable(with = FamilyShareScopeDto.Serializer::class)
enum class FamilyShareScopeDto(
    override val wire: String,
) : WireEnum {

    /** Shares the plan only. */
    PLAN("PLAN"),
    /** Shares the plan together with its recipes. */
    PLAN_AND_RECIPES("PLAN_AND_RECIPES"),
    /** Forward-compatibility escape hatch; see [WireEnum]. */
    UNKNOWN("");

    /**
     * Returning wire makes string templates and logs show the server spelling rather than the
     * Kotlin constant name.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<FamilyShareScopeDto>(
        serialName = "FamilyShareScopeDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
