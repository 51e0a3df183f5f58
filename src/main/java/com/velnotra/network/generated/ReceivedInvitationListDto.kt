/*
 * Decodes a body whose received invitations sit under one items field.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class ReceivedInvitationListDto(
    val items: List<ReceivedInvitationDto>,
)
