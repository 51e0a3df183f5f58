/*
 * Counts the bytes that the wrapped body writes through a forwarding sink and calls onProgress
 * with the sent fraction whenever the whole-percent value changes.
 */
package com.velnotra.data.repository

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a [RequestBody] and reports byte-level write progress as a 0.0..1.0
 * fraction, reported at most once per 1% step.
 */
internal class ProgressBody(
    private val body: RequestBody,
    private val onProgress: (Float) -> Unit,
) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()
    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // An unknown length, which OkHttp reports as -1, or a zero length becomes 1, so the
        // division below never divides by zero.
        val total = contentLength().coerceAtLeast(1L)
        var sent = 0L
        var last = -1
        val forwarding = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                sent += byteCount
                // For a total of 200 bytes, a 3-byte write gives pct 1 and reports 0.015, and one
                // more byte gives pct 2.
                val pct = ((sent * 100) / total).toInt()
                if (pct != last) {
                    last = pct
                    onProgress(sent.toFloat() / total)
                }
            }
        }
        val buffered = forwarding.buffer()
        body.writeTo(buffered)
        buffered.flush()
    }
}
