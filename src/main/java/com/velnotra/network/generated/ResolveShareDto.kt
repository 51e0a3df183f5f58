/*
 * Serializable body wrapping a single token string for kotlinx serialization.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ResolveShareDto(val token: String)
