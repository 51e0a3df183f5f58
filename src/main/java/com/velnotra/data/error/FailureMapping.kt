package com.velnotra.data.error

import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.network.generated.ErrorCodeDto
import com.velnotra.network.http.ApiFailure
import com.velnotra.network.http.ApiResult
import com.velnotra.network.http.apiCall
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Executes a generated-API call through [apiCall] and folds the result into the domain [Outcome]:
 * [map] projects the success payload, and any transport failure crosses via [toDataError].
 */
internal suspend fun <T : Any, R> request(
    call: suspend () -> T,
    map: suspend (T) -> R,
): Outcome<R> = when (val result = apiCall(call)) {
    is ApiResult.Success -> Outcome.Success(map(result.value))
    is ApiResult.Failure -> Outcome.Failure(result.failure.toDataError())
}

/**
 * Folds a boundary [ApiFailure] into the app-layer [DataError]. The typed [ErrorCodeDto] conflict
 * codes are checked first (`MEAL_PLAN_CONFLICT` → [DataError.Conflict] with the current plan
 * version; `PLAN_PROPOSAL_CONFLICT` → [DataError.Conflict] also carrying the wire code), then the
 * HTTP status. Any status without a specific branch falls through to [DataError.Unexpected]
 * carrying [ApiFailure.Http.requestId].
 */
internal fun ApiFailure.toDataError(): DataError = when (this) {
    is ApiFailure.Network -> DataError.Offline
    is ApiFailure.Decoding -> DataError.Unexpected()
    is ApiFailure.Http -> run {
        // rawCode wins whenever it is non-null; code.wire is used only when rawCode is absent.
        val wireCode = rawCode ?: code.wire
        when {
            // The two conflict codes are checked before any status branch, so they become Conflict
            // whatever the HTTP status is.
            code == ErrorCodeDto.MEAL_PLAN_CONFLICT ->
                DataError.Conflict(currentVersion = currentVersion)
            code == ErrorCodeDto.PLAN_PROPOSAL_CONFLICT ->
                DataError.Conflict(currentVersion = currentVersion, code = wireCode)
            // This has to stay above the bare 401 branch, or AUTHENTICATION_FAILED would collapse
            // into SessionExpired and lose its code and message.
            status == 401 && code == ErrorCodeDto.AUTHENTICATION_FAILED ->
                DataError.Rejected(wireCode, message)
            // Every other 401 becomes SessionExpired and carries no code or message.
            status == 401 -> DataError.SessionExpired
            status == 429 -> DataError.RateLimited(retryAfterSeconds)
            status == 403 -> DataError.NotAllowed(wireCode, message)
            status == 404 || status == 410 -> DataError.NotFound(wireCode, message)
            // A 409 without a conflict code ends up here as Rejected, not Conflict. A string
            // detail such as "3" appears in both maps: as text, and as 3 through intOrNull.
            status == 409 || status == 422 || status == 400 -> DataError.Rejected(
                code = wireCode,
                message = message,
                details = intDetails(),
                textDetails = textDetails(),
            )
            else -> DataError.Unexpected(requestId, wireCode)
        }
    }
}

/** String and boolean primitives of the error details, as their text content. */
private fun ApiFailure.Http.textDetails(): Map<String, String> =
    details.orEmpty()
        .mapNotNull { (key, value) ->
            (value as? JsonPrimitive)
                ?.takeIf { it.isString || it.booleanOrNull != null }
                ?.let { key to it.content }
        }
        .toMap()

/** Primitives of the error details that parse as integers. */
private fun ApiFailure.Http.intDetails(): Map<String, Int> =
    details.orEmpty()
        .mapNotNull { (key, value) -> (value as? JsonPrimitive)?.intOrNull?.let { key to it } }
        .toMap()
