package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.meal.DayCoverage
import com.velnotra.designsystem.component.meal.DayPillUi
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.resolve
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

/**
 * Renders one day's body by load status: skeleton, error, or the earlier and pending meal cards.
 * The coach line stays off unless the caller enables it.
 */
@Composable
private fun DayBody(
    state: DayPlanUiState,
    actions: DayPlanActions,
    anchor: PickerAnchor,
    rows: DishRows,
    coachEnabled: Boolean = false,
) {
    val day = state.day
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.section),
    ) {
        // The decide banner is read here but renders nothing in this column.
        state.decideBanner
        when (val loadStatus = state.status) {
            is PlanLoadStatus.Loading -> SkeletonGroup(
                label = loadStatus.label.resolve(),
                modifier = Modifier.gutter(),
            ) {
                // The skeleton always shows three placeholder cards, whatever the day's meal
                // count.
                MealSlotCardSkeleton()
                MealSlotCardSkeleton()
                MealSlotCardSkeleton()
            }
            // Retry is offered only when the failure is retryable.
            is PlanLoadStatus.Failed -> ErrorState(
                title = loadStatus.title.resolve(),
                body = loadStatus.body.resolve(),
                modifier = Modifier.gutter(),
                onRetry = if (loadStatus.retryable) actions.onRetry else null,
            )
            PlanLoadStatus.Ready -> {
                // Earlier = planned meals already done; the rest stay pending.
                val (earlyDone, pending) = day.meals
                    .partition { it.isDone(state) }
                if (earlyDone.isNotEmpty()) EarlierCard(state, earlyDone, actions)
                // The nudge goes on the first pending slot that already has a dish.
                val nudgeSlot = pending.firstOrNull { it.dish != null }?.slot?.takeIf { rows.nudge }
                // The coach line shows only on today, and only when the day is not past.
                val coachSlot = if (coachEnabled && state.day.isToday && !state.isPast) coachSlot(pending, state.nowSlot) else null
                // No column is emitted when every meal is already done.
                if (pending.isNotEmpty()) {
                    Column(Modifier, verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
                        // Each card is keyed by its slot, so card state stays with that slot when
                        // meals shift between the earlier and pending lists.
                        pending.forEach { meal ->
                            key(meal.slot) {
                                // Every card gets the shared rows, but nudge is set only where the
                                // slot equals nudgeSlot.
                                SlotCard(
                                    meal = meal,
                                    state = state,
                                    actions = actions,
                                    anchor = anchor,
                                    rows = rows.copy(nudge = meal.slot == nudgeSlot),
                                    coach = meal.slot == coachSlot,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds one pill per week day, with coverage and a spoken name from its planned and total counts.
 */
@Composable
private fun pillsOf(state: DayPlanUiState): List<DayPillUi> = state.weekDays.map { p ->
    DayPillUi(
        label = dateText(p.on, DateStyle.ShortWeekday).resolve(),
        ref = p.date.toString(),
        coverage = when (p.planned) {
            // planned is compared with total first, so a day with no slots (0 of 0) counts as
            // Full, not None.
            p.total -> DayCoverage.Full
            0 -> DayCoverage.None
            else -> DayCoverage.Partial
        },
        spokenDay = dayPillName(
            day = pillSpokenDay(p.on),
            planned = p.planned,
            total = p.total,
        ).resolve(),
    )
}

// Epoch day of the Monday that starts the week of this state's day.
private val DayPlanUiState.weekNumber: Long
    get() = LocalDate.ofEpochDay(dayNumber.toLong())
        .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toEpochDay()
