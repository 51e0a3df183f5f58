package com.velnotra.feature.home.live

import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.RelativeTimeStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.relativeTime

import java.time.Instant
import java.time.ZoneId

/** When a notification arrived, as the inbox shows it. */
fun inboxTime(
    at: Instant,
    now: Instant,
    zone: ZoneId,
): UiText =
    // Today reads as elapsed time, the last week as weekday and clock, older
    // ones as a date, with the year only when it is not the current one.
    at.atZone(zone).let { then ->
        val today = now.atZone(zone).toLocalDate()
        // Both sides are taken in the same zone, so today means the viewer's calendar day.
        val day = then.toLocalDate()
        when {
            day == today -> relativeTime(at, now, RelativeTimeStyle.AgoShortHours)
            // Days one to six back, and any later day, read as weekday and clock; a day seven back
            // takes a date.
            day.isAfter(today.minusDays(7)) ->
                then.toLocalDateTime().dateText(DateStyle.ShortWeekdayCommaClock)
            then.year == today.year -> day.dateText(DateStyle.DayShortMonth)
            else -> day.dateText(DateStyle.DayShortMonthYear)
        }
    }
