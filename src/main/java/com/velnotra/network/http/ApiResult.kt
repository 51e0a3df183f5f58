package com.velnotra.network.http

import com.velnotra.network.generated.ErrorCodeDto
import com.velnotra.network.generated.ErrorResponseDto
import com.velnotra.network.serialization.VelnoTraJson
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Covariant in T, so Failure, being ApiResult<Nothing>, fits every ApiResult<T>.
 */
sealed interface ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>
    data class Failure(val failure: ApiFailure) : ApiResult<Nothing>
}

/**
 * Runs a Retrofit suspend call and folds transport outcomes into [ApiResult]:
 * [HttpException] → [ApiFailure.Http]; [IOException] → [ApiFailure.Network];
 * [SerializationException] → [ApiFailure.Decoding]; [CancellationException] is rethrown, never captured.
 */
@Suppress("TooGenericExceptionCaught") // the outcome boundary of the call translator: every thrown class maps
suspend fun <T> apiCall(block: suspend () -> T): ApiResult<T> = try {
    ApiResult.Success(block())
} catch (cancelled: CancellationException) {
    throw cancelled // structured concurrency: a cancelled collector must propagate, not surface as a failure
} catch (httpError: HttpException) {
    ApiResult.Failure(httpError.toApiFailure())
} catch (transport: IOException) {
    ApiResult.Failure(ApiFailure.Network(transport))
} catch (decode: SerializationException) {
    ApiResult.Failure(ApiFailure.Decoding(decode))
}

/**
 * Parses the JSON error body: the typed decode yields [ErrorResponseDto] (code, message, details,
 * request id), and the raw body is separately peeked with [VelnoTraJson] for its string `code` field
 * ([ApiFailure.Http.code]'s raw sibling). Either is absent when the body does not have that shape.
 * The request id falls back to the `X-Request-Id` header; `Retry-After` is kept only when it is a
 * non-negative integer.
 */
public fun HttpException.toApiFailure(): ApiFailure.Http {
    // A missing response or body becomes an empty string, so both parses below fail and fall back.
    // The body is read once here and shared by both parses.
    val errorBody = response()?.errorBody()?.string().orEmpty()
    // runCatching swallows any decode failure. A non-JSON or differently shaped body leaves
    // envelope null instead of throwing out of the catch branch.
    val envelope = runCatching { VelnoTraJson.decodeFromString(ErrorResponseDto.serializer(), errorBody) }.getOrNull()
    val businessCode = runCatching {
        // This is parsed separately, so the raw code string survives even when the typed decode
        // fails.
        val rawEnvelope = VelnoTraJson.parseToJsonElement(errorBody) as? JsonObject
        // jsonPrimitive throws when `code` is an object or array; runCatching turns that into
        // null.
        rawEnvelope?.get("code")?.jsonPrimitive?.contentOrNull
    }.getOrNull()
    // Retry-After examples: " 30 " gives 30, while "-5" or an HTTP-date value gives null.
    return ApiFailure.Http(
        status = code(),
        code = envelope?.code ?: ErrorCodeDto.UNKNOWN,
        rawCode = businessCode,
        message = envelope?.message ?: message(),
        details = envelope?.details,
        requestId = envelope?.requestId ?: response()?.headers()?.get("X-Request-Id"),
        retryAfterSeconds = response()?.headers()?.get("Retry-After")?.trim()?.toIntOrNull()?.takeIf { it >= 0 },
    )
}
