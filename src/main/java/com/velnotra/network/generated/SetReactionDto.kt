/*
 * Serializable payload holding one reaction, given as a single emoji string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SetReactionDto(val emoji: String)
