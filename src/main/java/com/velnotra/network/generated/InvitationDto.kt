/*
 * Holds one invitation as decoded by kotlinx.serialization, with expiry and creation timestamps
 * kept as raw strings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys, since no SerialName annotation renames them.
 */
@Serializable
data class InvitationDto(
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
)
