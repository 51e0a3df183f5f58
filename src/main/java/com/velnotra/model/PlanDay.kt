package com.velnotra.model

import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import java.time.LocalDate

/**
 * A day on the planner: when it is, and what we plan to eat.
 */
data class PlanDay(
    val on: LocalDate,
    val meals: List<PlannedMeal>,
    val isToday: Boolean = false,
) {
    /**
     * Empty slots, whose dish is null, are not counted, so this can be lower than meals.size.
     */
    val plannedCount: Int get() = meals.count { it.dish != null }

    /**
     * Day of the month only (1 to 31), not a full date.
     */
    val date: Int get() = on.dayOfMonth

    /**
     * Text is built on each read from on.
     */
    val weekday: UiText get() = dateText(on, DateStyle.Weekday)

    /** Weekday, then day and month. */
    val title: UiText get() = dateText(on, DateStyle.WeekdayCommaDayMonth)

    /** Short weekday and day of month. */
    val shortName: UiText get() = dateText(on, DateStyle.ShortWeekdayDay)
}
