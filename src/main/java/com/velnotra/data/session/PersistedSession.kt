package com.velnotra.data.session

import com.velnotra.network.generated.MeDto
import kotlinx.serialization.Serializable

/**
 * The tokens, the access-token expiry and the cached profile, serialized together as one record.
 */
@Serializable
data class PersistedSession(
    val accessToken: String,
    val refreshToken: String,
    val accessTokenExpiresAt: String,
    val me: MeDto,
)
