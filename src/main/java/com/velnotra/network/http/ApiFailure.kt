/*
 * Models the ways an API call can fail: an HTTP error response with its parsed fields, a transport
 * IOException, or a decoding throwable.
 */
package com.velnotra.network.http

import com.velnotra.network.generated.ErrorCodeDto
import java.io.IOException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

sealed interface ApiFailure {
    /**
     * Keeps both the typed code and the raw code string, so a code the enum lacks still survives;
     * retryAfterSeconds is null unless given.
     */
    data class Http(
        val status: Int,
        val code: ErrorCodeDto,
        val rawCode: String?,
        val message: String,
        val details: JsonObject?,
        val requestId: String?,
        val retryAfterSeconds: Int? = null,
    ) : ApiFailure {
        // The server's current version, read from `details.currentVersion` when present.
        val currentVersion: Int?
            get() = details?.get("currentVersion")?.jsonPrimitive?.intOrNull
    }

    data class Network(val cause: IOException) : ApiFailure
    data class Decoding(val cause: Throwable) : ApiFailure
}
