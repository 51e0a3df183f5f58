package com.velnotra.feature.plan.live

import com.velnotra.feature.plan.add.AddDishUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update

/** Waits for the replace to finish; if the slot now holds the meal, closes the editor and toasts. */
internal class ReplaceWithJoin(
    private val job: Job,
    private val model: PlanViewModel,
    private val add: AddDishUiState,
    private val mealId: String,
    private val name: String,
) {
    suspend fun run() {
        // join returns whether the replace completed or was cancelled, so replacing is cleared
        // either way.
        job.join()
        model.replacing = false
        val main = model.currentSlot(add.slot)?.entry?.main?.meal
        // If the slot's main meal is missing or has another id, the editor stays open and no toast
        // is sent.
        if (main?.id == mealId) {
            model.model.update { it.copy(add = null) }
            model.toasts.trySend(PlanToast(mealIsNowToast(add.slot, name)))
        }
    }
}
