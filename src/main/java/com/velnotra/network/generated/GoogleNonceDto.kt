package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** A nonce for Google Sign-In together with its expiry. */
@Serializable
data class GoogleNonceDto(
    val nonce: String,
    /** When this nonce stops being accepted. */
    val expiresAt: String,
)
