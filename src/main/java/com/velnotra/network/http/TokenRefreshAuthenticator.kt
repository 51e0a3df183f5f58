package com.velnotra.network.http

import com.velnotra.network.generated.AuthSessionDto
import com.velnotra.network.generated.RefreshTokenBodyDto
import com.velnotra.network.serialization.VelnoTraJson
import okhttp3.Authenticator
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route
import java.io.IOException

/**
 * Reactive single-flight refresh and replay: on a 401, calls `POST api/v1/auth/refresh` through
 * [refreshClient], persists the rotated session via [SessionTokens.onRefreshed] and replays the
 * original request with the new token; a rejection (401/403 from the refresh itself) fires
 * [SessionTokens.onRefreshRejected]. The session is read inside the lock, so waiters that lose the
 * race see the already-rotated token and replay without a second network call.
 * Replays are bounded to one (priorResponse chain).
 */
public class TokenRefreshAuthenticator(
    private val baseUrl: HttpUrl,
    private val tokens: SessionTokens,
    private val refreshClient: OkHttpClient,
) : Authenticator {
    private val lock = Any()

    override fun authenticate(route: Route?, response: Response): Request? {
        val rejected = response.request
        // Returning null makes OkHttp deliver the 401 as is. A prior response means this request
        // was already replayed once, so there is no second replay.
        if (rejected.isPublicOperation() || priorResponseCount(response) >= 1) return null

        // This is null when the rejected request went out without a token.
        val rejectedToken = rejected.header("Authorization")?.removePrefix("Bearer ")
        // Refreshing inside the lock keeps at most one refresh in flight.
        val newToken = synchronized(lock) {
            val current = tokens.accessToken
            // A stored token that differs from the rejected one means another thread already
            // rotated it, so it is reused without a network call. A null token triggers a refresh.
            if (current != null && current != rejectedToken) current else refresh()?.accessToken
        } ?: return null
        return rejected.newBuilder().header("Authorization", "Bearer $newToken").build()
    }

    /** Returns the new session, or null on failure; clears the session when it is rejected. */
    private fun refresh(): AuthSessionDto? {
        // Without a refresh token the session cannot recover, so it is cleared.
        val refreshToken = tokens.refreshToken ?: run {
            tokens.onRefreshRejected()
            return null
        }
        val body = VelnoTraJson.encodeToString(RefreshTokenBodyDto.serializer(), RefreshTokenBodyDto(refreshToken))
            .toRequestBody(JSON)
        // The refresh path is appended to baseUrl's existing path.
        val request = Request.Builder()
            .url(baseUrl.newBuilder().addPathSegments("api/v1/auth/refresh").build())
            .post(body)
            .build()
        return try {
            // use() closes the response on every branch, releasing the connection.
            refreshClient.newCall(request).execute().use { refreshed ->
                when {
                    // onRefreshed runs while the lock is held, so waiters read the rotated token.
                    refreshed.isSuccessful -> VelnoTraJson
                        .decodeFromString(AuthSessionDto.serializer(), refreshed.body!!.string())
                        .also { tokens.onRefreshed(it) }

                    refreshed.code == 401 || refreshed.code == 403 -> {
                        tokens.onRefreshRejected()
                        null
                    }

                    else -> null // other failures keep the session; the outer call's own error surfaces
                }
            }
        } catch (transport: IOException) {
            null // transport failure on the refresh: keep the session, let the outer call's error surface
        }
    }

    /**
     * This is 0 on a first 401 and 1 once a replay has itself been rejected.
     */
    private fun priorResponseCount(response: Response): Int {
        var count = 0
        var prior = response.priorResponse
        while (prior != null) { count++; prior = prior.priorResponse }
        return count
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
