package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

// Wire serialization notes:
// - `toString()` is overridden to return [wire], so string interpolation
//   emits the wire value instead of the Kotlin identifier.
// - Wire values the client does not know map to `UNKNOWN`.
@Serializable(with = ReceivedInvitationSentToDto.Serializer::class)
public enum class ReceivedInvitationSentToDto(
    override val wire: String,
) : WireEnum {
    PHONE("PHONE"),
    EMAIL("EMAIL"),
    /** Fallback for a value the client does not know. */
    UNKNOWN(""),
    /**
     * This semicolon ends the constant list and is required before the members below.
     */
    ;

    override fun toString(): String = wire

    /**
     * Built from entries, so a constant added above is decoded without any change here.
     */
    public object Serializer :
        WireEnumSerializer<ReceivedInvitationSentToDto>(
            serialName = "ReceivedInvitationSentToDto",
            values = entries.toTypedArray(),
            unknown = UNKNOWN,
        )
}
