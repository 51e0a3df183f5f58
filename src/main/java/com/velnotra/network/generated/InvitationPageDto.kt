package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Страница приглашений. */
@Serializable
data class InvitationPageDto(
    val items: List<InvitationDto>,
    val pageInfo: PageInfoDto
)
