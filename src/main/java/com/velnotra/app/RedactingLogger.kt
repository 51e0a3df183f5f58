package com.velnotra.app

import coil3.util.Logger
import com.velnotra.network.http.LogRedaction

/**
 * Coil [Logger] that redacts the log message and any throwable's message before handing them to
 * [delegate]. [minLevel] is the delegate's, so its level floor stays in effect.
 */
internal class RedactingLogger(private val delegate: Logger) : Logger {
    /**
     * Reads and writes go to the delegate, so level filtering is not duplicated here.
     */
    override var minLevel: Logger.Level
        get() = delegate.minLevel
        set(value) { delegate.minLevel = value }

    override fun log(tag: String, level: Logger.Level, message: String?, throwable: Throwable?) {
        delegate.log(
            tag,
            level,
            message?.let(LogRedaction::redact),
            throwable?.let(::redacted),
        )
    }

    private fun redacted(t: Throwable): Throwable {
        // Throwables without a message pass through unchanged.
        val message = t.message ?: return t
        val clean = LogRedaction.redact(message)
        // Nothing was redacted, so the original throwable is returned with its type and cause.
        if (clean == message) return t
        // Re-carry the redacted message under the original stack trace; the cause chain is not kept.
        return RuntimeException("${t.javaClass.name}: $clean").apply { stackTrace = t.stackTrace }
    }
}
