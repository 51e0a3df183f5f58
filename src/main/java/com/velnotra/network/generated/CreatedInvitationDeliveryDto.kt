/*
 * Delivery channels for a created invitation, serialized by their wire strings through
 * WireEnumSerializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CreatedInvitationDeliveryDto.Serializer::class)
enum class CreatedInvitationDeliveryDto(override val wire: String) : WireEnum {
    SMS("sms"),
    EMAIL("email"),
    SHARE("share"),
    /**
     * Handed to the serializer as the unknown fallback.
     */
    UNKNOWN(""),
    ;

    /**
     * Overrides the default, which would return the constant name.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<CreatedInvitationDeliveryDto>(
        serialName = "CreatedInvitationDeliveryDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
