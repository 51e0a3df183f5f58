/*
 * Pairs each proposal scope with its wire text and binds the enum to the serializer below.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlanProposalScopeDto.Serializer::class)
enum class PlanProposalScopeDto(override val wire: String) : WireEnum {
    DAY("DAY"),
    WEEK("WEEK"),
    UNKNOWN(""),
    ;

    override fun toString(): String = wire

    /**
     * Takes all entries, so new constants need no edit here.
     */
    internal object Serializer : WireEnumSerializer<PlanProposalScopeDto>(
        "PlanProposalScopeDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
