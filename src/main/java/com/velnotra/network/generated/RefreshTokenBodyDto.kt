/*
 * Serializable body with one refresh token field, null by default.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RefreshTokenBodyDto(
    val refreshToken: String? = null,
)
