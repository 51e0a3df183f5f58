/*
 * Serializable reply that pairs a ShareAdminDto with the share's URL string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class CreateShareResponseDto(
    val share: ShareAdminDto,
    val shareUrl: String,
)
