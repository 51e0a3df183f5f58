/*
 * Holds a kotlinx.serialization error payload; details is optional and defaults to null when
 * absent.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ErrorResponseDto(
    val statusCode: Int,
    val code: ErrorCodeDto,
    val message: String,
    val details: JsonObject? = null,
    val requestId: String,
)
