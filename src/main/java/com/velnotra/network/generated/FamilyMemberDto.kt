package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Family member. phoneNumber is optional on the wire and defaults to null.
 */
@Serializable
data class FamilyMemberDto(
    val userId: String,
    val displayName: String,
    val avatarUrl: String?,
    val email: String?,
    val phoneNumber: String? = null,
    val role: FamilyRoleDto,
    val joinedAt: String,
    val isMe: Boolean,
)
