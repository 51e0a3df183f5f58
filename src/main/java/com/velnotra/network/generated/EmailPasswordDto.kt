/*
 * Serializable pair of email and password strings; kotlinx decoding requires both fields.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class EmailPasswordDto(
    val email: String,
    val password: String,
)
