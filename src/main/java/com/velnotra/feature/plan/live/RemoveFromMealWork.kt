package com.velnotra.feature.plan.live

import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.day.dishRemovedToast
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.PlanItem
import com.velnotra.model.text.uiText
import java.time.LocalDate
import kotlinx.coroutines.Job

// Once the removal job has finished, offer an undo toast if the dish is gone from the slot.
suspend fun PlanViewModel.removeFromMealWork(
    job: Job,
    slot: MealSlot,
    item: PlanItem,
    date: LocalDate,
    itemId: String,
) {
    // The slot is checked only after the removal job ends, so the toast reflects its result.
    job.join()
    // No loaded week, day or slot means no toast.
    val loaded = model.value.week ?: return
    val slotPlan = loaded.days.firstOrNull { it.date == date }
        ?.slot(slot) ?: return
    // An empty slot counts as the dish being gone.
    val items = slotPlan.entry?.items ?: emptyList()
    // The dish is still in the slot: nothing to undo.
    if (items.any { it.id == itemId }) return
    // trySend never suspends; a toast the channel cannot take now is dropped.
    toasts.trySend(
        PlanToast(
            text = dishRemovedToast(item.meal.name, slot),
            actionLabel = uiText(R.string.plan_slot_undo),
            onAction = {
                // Undo puts the dish back into the same slot.
                write(slot, uiText(R.string.plan_notice_undo_failed), date) { addItemAction(item.meal.id) }
            },
        ),
    )
}
