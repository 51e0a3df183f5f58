package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.meal.WeekDayCard
import com.velnotra.designsystem.component.meal.WeekSlotUi
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.key
import com.velnotra.feature.plan.mealSlotOf
import com.velnotra.model.PlanDay
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve

/**
 * One day's [WeekDayCard] in the week plan. Derives the card's slot rail when it composes and
 * reports taps through [actions].
 */
@Composable
private fun WeekDay(day: PlanDay, dayIndex: Int, state: WeekPlanUiState, actions: WeekPlanActions) {
    // Each card's key comes from the meal's slot, so a tap can be mapped back to that slot.
    val mealCards = day.meals.map { meal ->
        WeekSlotUi(
            key = meal.slot.key,
            slotLabel = meal.slot.labelText.resolve(),
            dish = meal.dish?.name,
            sidesLine = meal.sidesLine?.resolve(),
            plannedBy = meal.plannedBy?.firstName,
            suggestionCount = meal.suggestions.size,
            // Only today's meal in the current slot is marked as now.
            isNow = day.isToday && state.nowSlot == meal.slot,
            eaten = meal.eaten,
        )
    }
    // The day counts as full only when every meal is planned, so 3 of 3 is full and 2 of 3 is not.
    // A card key that mealSlotOf cannot match drops the add tap. markPastFilled is set for every
    // day whose index is absent from state.pastDays.
    WeekDayCard(
        dayName = day.shortName.resolve(),
        count = weekDayPlanned(day.plannedCount, day.meals.size).resolve(),
        isFull = day.plannedCount == day.meals.size,
        meals = mealCards,
        onOpen = { actions.onOpenDay(dayIndex) },
        onAdd = { card -> mealSlotOf(card.key)?.let { actions.onAddDish(dayIndex, it) } },
        modifier = Modifier.gutter(),
        isToday = day.isToday,
        markPastFilled = dayIndex !in state.pastDays,
    )
}

@VelnoTraScreenPreviews
@Composable
private fun WeekPreview() = VelnoTraTheme {
    PlanPreviewContent(viewMode = PlanViewMode.Week, layout = WeekPlanLayout.Grid)
}

@VelnoTraScreenPreviews
@Composable
private fun DayPreview() = VelnoTraTheme {
    PlanPreviewContent(viewMode = PlanViewMode.Day, layout = WeekPlanLayout.Cards)
}

/** The day's summary "doors". */
@VelnoTraScreenPreviews
@Composable
private fun DayDoorsPreview() = VelnoTraTheme {
    // Default options with a no-op door callback, so the doors render without a screen state.
    Surface { Box(Modifier.padding(24.dp)) { SummaryDoors(SlotEntryOptions(), onDoor = {}) } }
}
