/*
 * Lists the outcomes a slot apply can report, each tied to its wire string, and serializes them
 * through WireEnumSerializer, which is given all entries and UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ApplySlotResultOutcomeDto.Serializer::class)
enum class ApplySlotResultOutcomeDto(
    override val wire: String,
) : WireEnum {
    APPLIED("APPLIED"),
    CONFLICT("CONFLICT"),
    FAILED("FAILED"),
    ALREADY_APPLIED("ALREADY_APPLIED"),
    UNKNOWN(""),
    ;

    /**
     * String conversion returns the wire value rather than the constant name.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<ApplySlotResultOutcomeDto>(
        "ApplySlotResultOutcomeDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
