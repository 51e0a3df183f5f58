/*
 * Serializable record of an invitation's family, inviter, role, recipient, masked recipient,
 * status and expiry string; inviter first name and invitee name and phone may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class InvitationSignedOutPreviewDto(val familyName: String, val invitedByFirstName: String?, val role: CreateInvitationRoleDto, val sentTo: ReceivedInvitationSentToDto, val sentToMasked: String, val inviteeName: String?, val inviteePhoneNumber: String?, val status: InvitationPreviewStatusDto, val expiresAt: String)
