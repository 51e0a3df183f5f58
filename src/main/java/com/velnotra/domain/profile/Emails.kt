package com.velnotra.domain.profile

import com.velnotra.model.result.DataError

/**
 * Normalizes the free-text email a family admin types.
 *
 * Validates a loose shape only: one `@`, a dot in the domain, no whitespace,
 * at most 254 characters.
 */
object Emails {
    /** Lowercased, trimmed. Null when it cannot plausibly be an email. */
    fun normalize(raw: String): String? {
        // Trimming first keeps surrounding spaces out of the 254 limit.
        val candidate = raw.trim().lowercase()
        return candidate.takeIf { it.length <= 254 && shape.matches(it) }
    }

    /** The error for a value that failed [normalize]. */
    val invalid = DataError.Rejected(code = "EMAIL_INVALID", message = "")

    private val shape = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+\$")
}
