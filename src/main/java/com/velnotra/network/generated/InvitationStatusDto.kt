/*
 * Enumerates invitation states, each paired with the wire string that toString returns, and binds
 * the enum to a WireEnumSerializer built from its entries.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = InvitationStatusDto.Serializer::class)
enum class InvitationStatusDto(override val wire: String) : WireEnum {
    PENDING("PENDING"),
    ACCEPTED("ACCEPTED"),
    DECLINED("DECLINED"),
    CANCELLED("CANCELLED"),
    EXPIRED("EXPIRED"),
    UNKNOWN("");

    override fun toString(): String = wire

    /**
     * Takes the serial name, every entry through entries and UNKNOWN, so adding a constant needs
     * no change here.
     */
    object Serializer : WireEnumSerializer<InvitationStatusDto>(
        "InvitationStatusDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
