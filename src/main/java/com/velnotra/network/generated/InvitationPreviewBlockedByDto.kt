/*
 * Lists the reasons an invitation preview can be blocked, each paired with its wire string, and
 * serializes them through a serializer built from all entries plus UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = InvitationPreviewBlockedByDto.Serializer::class)
enum class InvitationPreviewBlockedByDto(override val wire: String) : WireEnum {
    EMAIL_NOT_VERIFIED("EMAIL_NOT_VERIFIED"),
    INVITATION_RECIPIENT_MISMATCH("INVITATION_RECIPIENT_MISMATCH"),
    DISPLAY_NAME_REQUIRED("DISPLAY_NAME_REQUIRED"),
    ALREADY_IN_FAMILY("ALREADY_IN_FAMILY"),
    UNKNOWN("");

    /**
     * Returns the wire string, so string templates show the API's text rather than the constant
     * name.
     */
    override fun toString(): String = wire

    /**
     * Takes entries, so any constant added above reaches the serializer without edits here.
     */
    object Serializer : WireEnumSerializer<InvitationPreviewBlockedByDto>(
        "InvitationPreviewBlockedByDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
