package com.velnotra.feature.plan.day

import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.model.MealSlot
import com.velnotra.model.PlanDay
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText

/** Everything the Day-Plan screen renders, as pure data. */
data class DayPlanUiState(
    val day: PlanDay,
    /** The week the date rail draws. */
    val weekDays: List<WeekDayPill>,
    /** Which [weekDays] pill is selected. */
    val selectedDayIndex: Int,
    // The next-day row data.
    val nextDayTitle: UiText? = rawText("Wednesday"),
    val nextDayDetail: UiText? = nextDayLine(2, 4, listOf(MealSlot.Lunch, MealSlot.Dinner)),
    val isAdmin: Boolean = true,
    val isPast: Boolean = false,
    val showPlannerDoors: Boolean = false,
    /** Whether earlier rows are collapsed. */
    val collapseEarlier: Boolean = true,
    /** The slot the "now" marker sits at, or null when there is none. */
    val nowSlot: MealSlot? = MealSlot.Lunch,
    // Pickers, each attached to a single slot.
    val reactionPickerSlot: MealSlot? = null,
    val emojiPickerSlot: MealSlot? = null,
    val acceptedSlot: MealSlot? = null,
    val flagPending: Boolean = false,
    val decideBanner: DecideBanner? = null,
    /** The accepted byline; null when nothing is accepted. */
    val acceptedByline: String? = null,
    /** Text of an armed undo toast, or null. */
    val undoToast: String? = null,
    val status: PlanLoadStatus = PlanLoadStatus.Ready,
    val refresh: RefreshState = RefreshState(),
    val notice: PlanNotice? = null,
    val weekLabel: UiText? = null,
    val weekRange: UiText? = null,
    val showToday: Boolean = false,
    val dayNumber: Long = 0,
    /** Model of the previous day, or null. */
    val previousDay: DayPlanUiState? = null,
    /** Model of the following day, or null. */
    val followingDay: DayPlanUiState? = null,
    val suggestionsCount: Int? = null,
)
