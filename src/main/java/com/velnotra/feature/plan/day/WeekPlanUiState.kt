/*
 * Holds the week plan screen's values in an immutable data class, so changing one value means
 * building a new instance, for example with copy.
 */
package com.velnotra.feature.plan.day

import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.model.MealSlot
import com.velnotra.model.PlanDay
import com.velnotra.model.text.UiText

/**
 * Only the first five properties are required; the rest have defaults, so a bare instance is
 * Ready, uses Lunch as nowSlot, and has no notice and empty day sets.
 */
data class WeekPlanUiState(
    val title: UiText,
    val rangeLabel: UiText,
    val planned: Int,
    val total: Int,
    val days: List<PlanDay>,
    val isAdmin: Boolean = true,
    val showPlannerDoors: Boolean = false,
    val nextWeekEmpty: Boolean = false,
    val nowSlot: MealSlot? = MealSlot.Lunch,
    val expandedPastDays: Set<Int> = emptySet(),
    val status: PlanLoadStatus = PlanLoadStatus.Ready,
    val refresh: RefreshState = RefreshState(),
    val notice: PlanNotice? = null,
    val pastDays: Set<Int> = emptySet(),
    val showToday: Boolean = false,
    val weekNumber: Long = 0L,
    val suggestionsCount: Int? = null,
)
