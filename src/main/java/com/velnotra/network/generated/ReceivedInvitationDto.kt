/*
 * Holds one received invitation as decoded by kotlinx.serialization, with expiresAt and createdAt
 * kept as raw strings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class ReceivedInvitationDto(
    val id: String,
    val family: InvitingFamilyDto,
    val invitedBy: UserRefDto,
    val role: CreateInvitationRoleDto,
    val sentTo: ReceivedInvitationSentToDto,
    val expiresAt: String,
    val createdAt: String,
)
