/*
 * Proposal slot statuses, each paired with the string used on the wire, with serialization handled
 * by the nested serializer object.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ProposalSlotStatusDto.Serializer::class)
enum class ProposalSlotStatusDto(
    override val wire: String,
) : WireEnum {
    PENDING("PENDING"),
    APPLIED("APPLIED"),
    CONFLICT("CONFLICT"),
    FAILED("FAILED"),
    /**
     * Its wire string is empty, and this entry is the one handed to the serializer as the unknown
     * fallback.
     */
    UNKNOWN(""),
    ;

    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<ProposalSlotStatusDto>(
        serialName = "ProposalSlotStatusDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
