package com.velnotra.feature.plan.live

import com.velnotra.domain.plan.MealPlanner
import com.velnotra.model.plan.WeekPlan

import java.time.LocalDate

/**
 * Context the live planner needs to draft against the engine: the real "today",
 * which week/day the calendar is showing, and the [startWeek] flag.
 */
data class PlannerContext(
    val today: LocalDate,
    val selected: LocalDate,
    val week: WeekPlan?,
    val startWeek: Boolean,
) {
    /** Target day for a day-scope draft or swap: the selected day, or today if the
     *  selection is in the past. */
    val dayDate: LocalDate get() = if (selected >= today) selected else today

    /** The week a week-scope proposal targets: the visible week, or — when the
     *  calendar browses a week already behind us — the week that starts next (so a
     *  draft never lands in the past). */
    val weekStart: LocalDate
        get() {
            // Any week that started before today counts as behind, including the current week
            // unless today is its first day. Example: on the week's third day, browsing this week
            // targets next week's start.
            val visible = MealPlanner.weekStart(selected)
            return if (visible < today) MealPlanner.weekStart(today).plusDays(7) else visible
        }
}
