/*
 * Serializable body with one optional markEaten flag, null when absent on decode.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class EndCookSessionDto(
    val markEaten: Boolean? = null,
)
