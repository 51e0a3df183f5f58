/*
 * Carries one user's emoji reaction, that user's nullable family role, and the update time kept as
 * an unparsed string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReactionDto(
    @SerialName("emoji")
    val emoji: String,
    @SerialName("user")
    val user: UserRefDto,
    @SerialName("role")
    val role: com.velnotra.network.generated.FamilyRoleDto?,
    @SerialName("updatedAt")
    val updatedAt: String
)
