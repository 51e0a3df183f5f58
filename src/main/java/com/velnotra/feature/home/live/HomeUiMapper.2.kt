package com.velnotra.feature.home.live

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

/** The kitchen's week opens on Monday; on a Sunday it is the week that starts the next day. */
internal fun kitchenWeekStart(today: LocalDate): LocalDate =
    if (today.dayOfWeek == DayOfWeek.SUNDAY) {
        // A Sunday moves forward one day, not back six as previousOrSame would.
        today.plusDays(1)
    } else {
        today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    }

private const val WEEK_DAYS = 7L
