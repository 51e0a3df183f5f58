package com.velnotra.model.text

import android.content.res.Resources
import com.velnotra.model.R
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.time.temporal.TemporalAccessor
import java.util.Locale

/** A date shown in the given [DateStyle]. */
fun dateText(value: TemporalAccessor, style: DateStyle): UiText = UiText.Date(value, style)

/** Two dates joined as a range. */
fun dateRange(from: UiText, to: UiText): UiText = uiText(R.string.date_range, from, to)

/**
 * Formats [value] with this style's localized pattern and language, the localized am/pm marks
 * and, where the language brings them, its own day and month names.
 */
fun DateStyle.format(value: TemporalAccessor, resources: Resources): String {
    // The locale comes from a resource tag, so formatting follows the translation in use rather
    // than the default locale.
    val locale = Locale.forLanguageTag(resources.getString(R.string.date_language))
    val text = formatter(
        resources.getString(pattern),
        locale,
        resources.getString(R.string.date_am),
        resources.getString(R.string.date_pm),
        DateNames.of(resources),
    ).format(value)
    // Lowercasing with the same locale keeps that language's case rules.
    return if (small) text.lowercase(locale) else text
}

/** Builds a formatter for [pattern], taking day periods and, if given, day and month names from the arguments. */
fun formatter(
    pattern: String,
    locale: Locale,
    am: String,
    pm: String,
    names: DateNames? = null,
): DateTimeFormatter {
    if (names == null) {
        // Without names only the day period needs replacing, so the pattern is split around the
        // first bare 'a'.
        val at = dayPeriodAt(pattern)
        if (at == null) return DateTimeFormatter.ofPattern(pattern, locale)
        return DateTimeFormatterBuilder()
            .appendPattern(pattern.substring(0, at))
            .appendText(ChronoField.AMPM_OF_DAY, mapOf(0L to am, 1L to pm))
            .appendPattern(pattern.substring(at + 1))
            .toFormatter(locale)
    }
    // Split the pattern at the fields whose text comes from [names]; the rest stays a plain pattern.
    val builder = DateTimeFormatterBuilder()
    val literal = StringBuilder()   // pattern text not replaced by names
    var i = 0
    var quoted = false
    while (i < pattern.length) {
        val c = pattern[i]
        // Quotes toggle quoting and are copied too, so quoted text reaches appendPattern with its
        // quotes intact.
        if (c == '\'') quoted = !quoted
        if (quoted || c == '\'') {
            literal.append(c)
            i++
            continue
        }
        val start = i
        // A run of one letter is read whole, so "EEEE" gives count 4.
        while (i < pattern.length && pattern[i] == c) i++
        val count = i - start
        when {
            c == 'a' -> {
                flush(literal, builder)
                builder.appendText(ChronoField.AMPM_OF_DAY, mapOf(0L to am, 1L to pm))
            }

            c == 'E' -> {                // day-of-week field: 4+ letters = full, 1-3 = short.
                flush(literal, builder)
                builder.appendText(
                    ChronoField.DAY_OF_WEEK,
                    numbered(if (count >= 4) names.weekdays else names.shortWeekdays),
                )
            }

            // 1 or 2 M letters stay numeric and go through the plain pattern.
            c == 'M' && count >= 3 -> {      // 3+ letters = month by name; 1-2 stay numeric
                flush(literal, builder)
                builder.appendText(
                    ChronoField.MONTH_OF_YEAR,
                    numbered(if (count >= 4) names.months else names.shortMonths),
                )
            }

            else -> literal.append(c.toString().repeat(count))  // other letters stay in the pattern
        }
    }
    // Flushes any pattern text after the last replaced field.
    flush(literal, builder)
    return builder.toFormatter(locale)
}

/**
 * Only whole letter runs are appended, and an empty literal is skipped.
 */
private fun flush(literal: StringBuilder, builder: DateTimeFormatterBuilder) {
    if (literal.isNotEmpty()) builder.appendPattern(literal.toString())
    literal.clear()
}

/**
 * java.time numbers weekdays from Monday = 1 and months from January = 1, so index 0 maps to 1.
 */
private fun numbered(list: List<String>): Map<Long, String> = list.withIndex()
    .associate { (i, name) -> (i + 1).toLong() to name }

/** Index of a bare (unquoted) day-period field 'a', or null. */
private fun dayPeriodAt(pattern: String): Int? {
    // Same quote tracking as formatter, so a quoted 'a' is not taken as the field.
    var quoted = false
    pattern.forEachIndexed { i, c ->
        if (c == '\'') quoted = !quoted
        else if (!quoted && c == 'a') return i
    }
    return null
}
