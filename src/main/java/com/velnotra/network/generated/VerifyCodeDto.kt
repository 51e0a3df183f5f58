/*
 * Serializable request body pairing a challenge identifier with the submitted code.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class VerifyCodeDto (
    val challengeId: String,
    val code: String,
)
