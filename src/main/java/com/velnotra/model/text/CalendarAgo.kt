/*
 * Turns the gap between two dates into a relative UiText phrase whose wording and cutoff depend on
 * the CalendarAgoStyle, returning null past that cutoff; daysAgo gives the same gap clamped to
 * zero and the Int range.
 */
package com.velnotra.model.text

import com.velnotra.model.R
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** Whole days from [date] to [today], never negative. */
fun daysAgo(date: LocalDate, today: LocalDate): Int =
    ChronoUnit.DAYS.between(date, today).coerceIn(0, Int.MAX_VALUE.toLong()).toInt()

/**
 * The date as a relative phrase -- "Today", "Yesterday", "3 days ago", "Last week", "2 weeks
 * ago" -- or null once [date] is past [style]'s reach.
 */
fun calendarAgo(date: LocalDate, today: LocalDate, style: CalendarAgoStyle): UiText? {
    // Negative when date is after today; the <= 0 branches read such future dates as today, while
    // TodayOrYesterday returns null for them.
    val days = ChronoUnit.DAYS.between(date, today)
    return when (style) {
        CalendarAgoStyle.Days -> when {
            days <= 0 -> uiText(R.string.calendar_today)
            days == 1L -> uiText(R.string.relative_yesterday)
            days < 7 -> uiPlural(R.plurals.relative_days_ago, days.toInt())
            else -> null
        }

        CalendarAgoStyle.DaysThenWeeks -> when {
            days <= 0 -> uiText(R.string.calendar_today)
            days == 1L -> uiText(R.string.relative_yesterday)
            days < 7 -> uiPlural(R.plurals.relative_days_ago, days.toInt())
            days < 14 -> uiText(R.string.calendar_last_week)
            // Whole weeks, rounded down: 20 days gives 2 weeks ago and 59 gives 8; from 60 days
            // the result is null.
            days < 60 -> uiPlural(R.plurals.calendar_weeks_ago, (days / 7).toInt())
            else -> null
        }

        CalendarAgoStyle.Weeks -> when {
            // No day split here: anything under 7 days, future dates included, reads as this week,
            // and 27 days gives 3 weeks ago.
            days < 7 -> uiText(R.string.calendar_this_week)
            days < 28 -> uiPlural(R.plurals.calendar_weeks_ago, (days / 7).toInt())
            else -> null
        }

        CalendarAgoStyle.TodayOrYesterday -> when (days) {
            0L -> uiText(R.string.calendar_today)
            1L -> uiText(R.string.relative_yesterday)
            else -> null
        }

        CalendarAgoStyle.Since -> when {
            days <= 0 -> uiText(R.string.calendar_since_today)
            days == 1L -> uiText(R.string.calendar_since_yesterday)
            days < 7 -> uiText(R.string.calendar_since_this_week)
            days < 14 -> uiText(R.string.calendar_since_last_week)
            else -> null
        }
    }
}
