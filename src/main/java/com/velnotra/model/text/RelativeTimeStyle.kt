package com.velnotra.model.text

/**
 * [days] goes to elapsedSpan. When false, spans of a day or more stay in hours, e.g. 50 hours.
 */
enum class RelativeTimeStyle(internal val days: Boolean) {
    /** Short "ago" form: just now, minutes, hours, yesterday, days. */
    AgoShort(days = true),

    /** Short "ago" form without days, using the standalone "just now". */
    AgoShortHours(days = false),

    /** Long wording for hours; other spans use the short "ago" form. */
    AgoLong(days = true),

    /** Bare counts of minutes and hours, without "ago". */
    BareShort(days = false),

    /** Full wording for minutes and hours; other spans use the short "ago" form. */
    AgoFull(days = true),

    /** An "updated" sentence: just now, minutes, hours, yesterday, days. */
    UpdatedSentence(days = true)
}
