/*
 * Describes a serializable presigned upload: its id, target URL, HTTP method, extra headers as raw
 * JSON, and expiry string.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class PresignedUploadDto(
    val uploadId: String,
    val uploadUrl: String,
    val method: PresignedUploadMethodDto,
    val headers: JsonObject,
    val expiresAt: String,
)
