/*
 * Pairs each proposal status with its wire text for the nested serializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PlanProposalStatusDto.Serializer::class)
enum class PlanProposalStatusDto(override val wire: String) : WireEnum {
    OPEN("OPEN"),
    APPLIED("APPLIED"),
    DISCARDED("DISCARDED"),
    EXPIRED("EXPIRED"),
    UNKNOWN(""),
    ;

    /**
     * Returns the wire text, which string templates then show instead of the constant name.
     */
    override fun toString(): String = wire

    /**
     * Receives all entries, so added constants need no edit here.
     */
    internal object Serializer : WireEnumSerializer<PlanProposalStatusDto>(
        "PlanProposalStatusDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
