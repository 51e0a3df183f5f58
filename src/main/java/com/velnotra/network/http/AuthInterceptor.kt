package com.velnotra.network.http

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Attaches `Authorization: Bearer <accessToken>` from [SessionTokens] on every non-public request.
 * Public operations, and any request made while no access token is present, pass through untouched.
 */
public class AuthInterceptor(private val tokens: SessionTokens) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The token is read once, so the null check and the header use the same value even if it
        // rotates concurrently.
        val token = tokens.accessToken
        return if (token == null || request.isPublicOperation()) {
            chain.proceed(request)
        } else {
            // header() replaces any Authorization the caller set instead of adding a second one.
            chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
        }
    }
}
