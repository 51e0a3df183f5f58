/*
 * Serializable payload with one required display name: no default and no Patch tri-state.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class UpdateMeDto(
    val displayName: String,
)
