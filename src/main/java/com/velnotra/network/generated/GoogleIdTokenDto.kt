package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** Request body carrying a Google ID token. */
@Serializable
data class GoogleIdTokenDto(
    /** The Google-issued ID token. */
    val idToken: String,
)
