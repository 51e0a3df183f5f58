/*
 * Pairs an emoji with its count, serialized under the JSON keys emoji and count.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReactionCountDto(
    @SerialName("emoji")
    val emoji: String,
    @SerialName("count")
    val count: Int
)
