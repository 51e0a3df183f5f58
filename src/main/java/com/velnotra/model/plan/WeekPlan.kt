/*
 * Immutable weekly plan: start date, planned, slot and eaten counts, and per-day plans.
 */
package com.velnotra.model.plan

import java.time.LocalDate

data class WeekPlan(
    val startDate: LocalDate,
    val plannedCount: Int,
    val slotCount: Int,
    val eatenCount: Int,
    val days: List<DayPlan>,
)
