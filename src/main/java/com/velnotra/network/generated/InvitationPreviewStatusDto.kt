/*
 * Invitation preview status enum whose serializer is given every entry's wire string plus UNKNOWN
 * as its fallback value.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = InvitationPreviewStatusDto.Serializer::class)
enum class InvitationPreviewStatusDto(override val wire: String) : WireEnum {
    PENDING("PENDING"),
    EXPIRED("EXPIRED"),
    CANCELLED("CANCELLED"),
    UNKNOWN("");

    /**
     * Returning the wire text means string templates and logs show the serialized form.
     */
    override fun toString(): String = wire

    /**
     * Entries come from entries, so added constants are included automatically.
     */
    object Serializer : WireEnumSerializer<InvitationPreviewStatusDto>(
        serialName = "InvitationPreviewStatusDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
