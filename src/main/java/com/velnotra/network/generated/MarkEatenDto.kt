/*
 * Serializable request body with an optional eaten time and an expected version that must be
 * passed, though it may be null.
 */
package com.velnotra.network.generated

@kotlinx.serialization.Serializable
data class MarkEatenDto(
    val eatenAt: String? = null,
    val expectedVersion: Int?
)
