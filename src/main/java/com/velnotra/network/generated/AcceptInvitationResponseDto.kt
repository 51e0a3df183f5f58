/*
 * Serializable response body that carries exactly one family object.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class AcceptInvitationResponseDto(
    val family: FamilyDto,
)
