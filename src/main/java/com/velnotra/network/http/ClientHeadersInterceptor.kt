package com.velnotra.network.http

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.UUID

/**
 * The client's outbound headers:
 *  - `X-Client-Platform: android`: always.
 *  - `X-Client-Instance`: the app instance id; omitted when the caller passes none.
 *  - `X-Request-Id`: generated when the request does not already carry one.
 *  - `Accept: application/json`: default when the request sets no Accept header.
 * Requests that already carry their own Accept or X-Request-Id keep them.
 */
public class ClientHeadersInterceptor(private val clientInstance: String? = null) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces, so a caller-supplied X-Client-Platform is always overwritten.
        val request = chain.request().newBuilder()
            .header("X-Client-Platform", "android")
        // The checks read the original request, so headers the caller already set are kept, not
        // replaced.
        if (chain.request().header("Accept") == null) {
            request.header("Accept", "application/json")
        }
        clientInstance?.let { request.header("X-Client-Instance", it) }
        if (chain.request().header("X-Request-Id") == null) {
            // Every request reaching this interceptor without an id gets a distinct random one.
            request.header("X-Request-Id", UUID.randomUUID().toString())
        }
        return chain.proceed(request.build())
    }
}
