package com.velnotra.feature.recipes.cooksnap

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.ElapsedSpan
import com.velnotra.model.text.RelativeTimeStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.relativeTime
import com.velnotra.model.text.text
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * The past-tense time phrase for when cooking started: relative under a day, "yesterday" or N days
 * within a week, a date after that. For a start still in the future it's an "in N" span instead.
 */
fun cookStartedAgo(startedAt: Instant, now: Instant, zone: ZoneId): UiText {
    // A future start gets "in N" phrasing instead of a negative "ago".
    if (startedAt.isAfter(now)) return cookStartsIn(startedAt, now, zone)
    val age = Duration.between(startedAt, now)
    if (age < Duration.ofDays(1)) return relativeTime(startedAt, now, RelativeTimeStyle.AgoFull)
    val date = startedAt.atZone(zone).toLocalDate()
    if (age >= Duration.ofDays(7)) return dateText(date, DateStyle.DayShortMonthYear)
    // Counts calendar days in the zone, not 24-hour blocks. For example, a start on Monday at
    // 23:00 seen on Wednesday at 08:00 (33 hours) gives 2 days, not yesterday.
    val daysAgo = ChronoUnit.DAYS.between(date, now.atZone(zone).toLocalDate()).toInt()
    // A calendar gap of 1, or 0 across a DST shift, reads as yesterday.
    val span = if (daysAgo <= 1) ElapsedSpan.Yesterday else ElapsedSpan.Days(daysAgo)
    return span.text(RelativeTimeStyle.AgoFull)
}

/** "In N …" for a start that lies in the future — relative under a week, otherwise the date. */
private fun cookStartsIn(startedAt: Instant, now: Instant, zone: ZoneId): UiText {
    val gone = Duration.between(now, startedAt)
    val date = startedAt.atZone(zone).toLocalDate()
    if (gone < Duration.ofMinutes(1)) return uiText(R.string.cook_time_in_zero_minutes)
    if (gone < Duration.ofHours(1)) {
        // Truncates toward zero, so 59m59s shows as 59 minutes.
        return uiPlural(R.plurals.cook_time_in_minutes, gone.toMinutes().toInt())
    }
    if (gone < Duration.ofDays(1)) {
        // Also truncates, so 1h59m shows as 1 hour.
        return uiPlural(R.plurals.cook_time_in_hours, gone.toHours().coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
    }
    if (gone >= Duration.ofDays(7)) return dateText(date, DateStyle.DayShortMonthYear)
    // Calendar days in the zone. A gap of 1 or less reads as tomorrow.
    val days = ChronoUnit.DAYS.between(now.atZone(zone).toLocalDate(), date).toInt()
    return if (days <= 1) uiText(R.string.cook_time_tomorrow)
    else uiPlural(R.plurals.cook_time_in_days, days)
}

/** The in-progress badge built around the [ago] phrase. */
fun cookProgressBadge(ago: UiText): UiText = uiText(R.string.cook_progress_badge, ago)

/** The welcome body built around the [ago] phrase — see [cookProgressBadge]. */
fun cookWelcomeBody(ago: UiText): UiText = uiText(R.string.cook_welcome_body, ago)
