/*
 * Turns planner readiness into the learning UI state. Progress becomes both a percent and a flame
 * scale, and dates and counts pass through as text or numbers. A Monday-first seven-day strip
 * marks lit days and today, and days missing from thisWeek stay unlit.
 */
@file:JvmName("ProposalViewModelKt")

package com.velnotra.feature.plan.live

import com.velnotra.feature.plan.planner.PlannerLearningUiState
import com.velnotra.feature.plan.planner.WeekFlame
import com.velnotra.model.plan.PlannerReadiness
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText

import java.time.LocalDate

/** Maps the planner readiness to the learning UI state. */
fun learningUi(r: PlannerReadiness): PlannerLearningUiState {
    // Progress is read as a fraction: 0.42 gives percent 42 and flame scale 0.71. A value of 1.0
    // still shows 99 because of the cap, while the flame scale has no clamp.
    val levelEvidence = r.progress
    // 2024-01-01 is a Monday; it only serves to name the seven weekdays.
    val week = List(7) { i ->
        WeekFlame(
            label = dateText(LocalDate.of(2024, 1, 1).plusDays(i.toLong()), DateStyle.ShortWeekday),
            lit = r.thisWeek.getOrElse(i) { false },
            today = i == r.todayIndex,
            name = dateText(LocalDate.of(2024, 1, 1).plusDays(i.toLong()), DateStyle.Weekday),
        )
    }
    return PlannerLearningUiState(
        percent = (levelEvidence * 100).toInt().coerceIn(0, 99),
        flameScale = 0.5f + 0.5f * levelEvidence,
        headline = learningHeadline(levelEvidence),
        started = dateText(r.startedOn, DateStyle.DayShortMonth),
        days = r.daysLearned,
        meals = r.mealsLearned,
        toGo = learningToGo(r.daysLeft, r.mealsLeft),
        week = week,
        learned = r.learned,
    )
}
