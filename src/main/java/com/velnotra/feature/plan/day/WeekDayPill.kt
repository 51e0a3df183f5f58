/*
 * Holds one day's entry for a week strip: its date, a planned count, and a total that defaults to
 * four.
 */
package com.velnotra.feature.plan.day

import java.time.LocalDate

data class WeekDayPill(
    val on: LocalDate,
    val planned: Int,
    val total: Int = 4,
) {
    val date: Int get() = on.dayOfMonth
}
