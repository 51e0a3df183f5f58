package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** Auth session on sign-in/sign-up */
@Serializable
data class AuthSessionDto(
    val accessToken: String,
    val accessTokenExpiresAt: String,
    val refreshToken: String? = null,
    val isNewAccount: Boolean,
    val me: MeDto
)
