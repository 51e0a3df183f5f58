/*
 * Wraps a single password string so kotlinx.serialization encodes it as an object rather than a
 * bare value.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class PasswordDto(
    val password: String
)
