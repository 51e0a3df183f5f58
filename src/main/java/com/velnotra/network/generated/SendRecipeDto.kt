/*
 * Serializable payload of recipient user IDs with an optional note, null by default.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SendRecipeDto(
    val toUserIds: List<String>,
    val note: String? = null,
)
