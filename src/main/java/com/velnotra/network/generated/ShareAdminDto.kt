package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Admin-facing view of a share.
 */
@Serializable
data class ShareAdminDto(
    val id: String,
    val shareType: CreateShareShareTypeDto,
    val target: ShareTargetDto,
    val recipientEmail: String,
    val status: ShareAdminStatusDto,
    val createdBy: UserRefDto,
    val createdAt: String,
    val expiresAt: String,
    val revokedAt: String?,
    val lastAccessedAt: String?,
)
