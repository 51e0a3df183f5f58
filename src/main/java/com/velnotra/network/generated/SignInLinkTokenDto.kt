/*
 * Serializable holder for one token string, which has no default value.
 */
package com.velnotra.network.generated

@kotlinx.serialization.Serializable
data class SignInLinkTokenDto(
    val token: String,
)
