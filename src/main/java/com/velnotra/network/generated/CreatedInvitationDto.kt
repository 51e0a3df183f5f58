package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * A missing delivery field decodes as SHARE; other fields have no defaults, so must be present.
 */
@Serializable
data class CreatedInvitationDto(
    val id: String,
    val email: String?,
    val phoneNumber: String?,
    val name: String?,
    val role: CreateInvitationRoleDto,
    val status: InvitationStatusDto,
    val invitedBy: UserRefDto,
    val expiresAt: String,
    val createdAt: String,
    val inviteUrl: String?,
    val delivery: CreatedInvitationDeliveryDto = CreatedInvitationDeliveryDto.SHARE,
)
