/*
 * Serializable request body carrying a challenge identifier, code and password together.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class VerifyCodeWithPasswordDto (
    val challengeId: String,
    val code: String,
    val password: String,
)
