/*
 * Opens a server-sent event stream for one family and turns its frames into a cold Flow of
 * StreamSignal values. Each collection of open builds the request, starts an OkHttp event source
 * and feeds parsed frames into the flow's channel. A normal close by the server completes the
 * flow. A failure ends it with an exception. parseSignal and errorCode hold the JSON decoding, and
 * both return null rather than throw.
 */
package com.velnotra.data.sync

import com.velnotra.network.VelnoTraNetwork
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import java.io.IOException

/**
 * [FamilyEventStream] backed by OkHttp SSE (`okhttp-sse`) over the family events endpoint.
 */
internal class SseFamilyEventStream(
    private val client: OkHttpClient,
    private val apiOrigin: HttpUrl,
) : FamilyEventStream {
    /**
     * Built once from the client and shared by every open call, so each stream gets its own event
     * source but the same client configuration.
     */
    private val sources: EventSource.Factory = EventSources.createFactory(client)

    constructor(network: VelnoTraNetwork) : this(network.events, network.url)

    override fun open(familyId: String): Flow<StreamSignal> = callbackFlow {
        // The family id is added as one encoded segment, so familyId "f1" gives the origin
        // followed by api/v1/families/f1/events.
        val request = Request.Builder()
            .url(apiOrigin.newBuilder()
                .addPathSegments("api/v1/families")
                .addPathSegment(familyId)
                .addPathSegment("events")
                .build())
            .header("Accept", "text/event-stream")
            .build()
        val source = sources.newEventSource(request, object : EventSourceListener() {
            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                // Frames that parse to null are dropped without a signal. A send after the channel
                // has closed fails quietly instead of throwing.
                parseSignal(type, data)?.let { trySend(it) }
            }

            override fun onClosed(eventSource: EventSource) {
                // Server ended the stream; complete the flow.
                close()
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                val code = response?.code
                // Only a 4xx response becomes StreamRefused. For example, 403 gives
                // StreamRefused(403, code from the body). A 503 with no throwable becomes an
                // IOException naming HTTP 503.
                val cause = if (code != null && code in 400..499) {
                    StreamRefused(code, response?.let { errorCode(it) })
                } else {
                    t ?: IOException("event stream failed: HTTP $code")
                }
                close(cause)
            }
        })
        // This suspends until the flow is closed or the collector cancels, and then cancels the
        // connection so it does not outlive collection.
        awaitClose { source.cancel() }
    }

    companion object {
        /**
         * Unknown fields in a frame are ignored instead of making decoding fail.
         */
        private val json = Json { ignoreUnknownKeys = true }

        @Serializable
        private data class WireError(val code: String? = null)

        // Extracts the API error code from a refusal response's JSON body, if present.
        private fun errorCode(response: Response): String? = runCatching {
            /**
             * peekBody reads at most 4096 bytes without consuming the body. A missing or non-JSON
             * body gives null.
             */
            json.decodeFromString<WireError>(response.peekBody(4096).string()).code
        }.getOrNull()

        @Serializable
        private data class WireBye(val reason: String? = null)

        @Serializable
        private data class WireEvent(
            val type: String,
            val familyId: String,
            val entityId: String? = null,
            val changedByUserId: String? = null,
        )

        /** Maps an SSE frame to a [StreamSignal]. Unknown or malformed frames return null. */
        internal fun parseSignal(type: String?, data: String): StreamSignal? = runCatching {
            // Malformed JSON, or a change frame without type or familyId, throws inside
            // runCatching and so yields null.
            when (type) {
                "ready" -> StreamSignal.Ready
                "bye" -> {
                    // A missing or unrecognised reason maps to ByeReason.UNKNOWN.
                    val wire = json.decodeFromString<WireBye>(data)
                    StreamSignal.Bye(
                        when (wire.reason) {
                            "membership" -> ByeReason.MEMBERSHIP
                            "expired" -> ByeReason.EXPIRED
                            "shutdown" -> ByeReason.SHUTDOWN
                            else -> ByeReason.UNKNOWN
                        },
                    )
                }
                "change" -> {
                    val wire = json.decodeFromString<WireEvent>(data)
                    StreamSignal.Change(
                        FamilyEvent(
                            type = FamilyEventType.of(wire.type),
                            familyId = wire.familyId,
                            entityId = wire.entityId,
                            changedByUserId = wire.changedByUserId,
                        ),
                    )
                }
                else -> null
            }
        }.getOrNull()
    }
}
