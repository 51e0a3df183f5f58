package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CreateInvitationRoleDto.Serializer::class)
enum class CreateInvitationRoleDto(
    override val wire: String,
) : WireEnum {
    MEMBER("MEMBER"),
    ADMIN("ADMIN"),
    /**
     * Fallback used when the server sends a value this client hasn't seen
     * yet. Renders as the empty string.
     */
    UNKNOWN(""),
    ;

    /**
     * String templates and logs show the wire value instead of the Kotlin constant name.
     */
    override fun toString(): String = wire

    /**
     * Every entry, UNKNOWN included, is passed from entries, so new constants need no change here.
     */
    object Serializer : WireEnumSerializer<CreateInvitationRoleDto>(
        "CreateInvitationRoleDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
