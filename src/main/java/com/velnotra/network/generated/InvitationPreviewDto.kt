/*
 * Holds the serializable data for an invitation preview, combining nested family, sender, role,
 * recipient, status and expiry types; invitee name, phone and blocker fields are nullable.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class InvitationPreviewDto(
    val family: InvitingFamilyDto,
    val invitedBy: UserRefDto,
    val role: CreateInvitationRoleDto,
    val sentTo: ReceivedInvitationSentToDto,
    val sentToMasked: String,
    val inviteeName: String?,
    val inviteePhoneNumber: String?,
    val status: InvitationPreviewStatusDto,
    val expiresAt: String,
    val blockedBy: InvitationPreviewBlockedByDto?,
)
