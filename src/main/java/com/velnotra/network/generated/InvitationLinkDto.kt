package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Временная ссылка приглашения и её роль. */
@Serializable
data class InvitationLinkDto(
    val inviteUrl: String,
    val expiresAt: String,
    val role: CreateInvitationRoleDto
)
