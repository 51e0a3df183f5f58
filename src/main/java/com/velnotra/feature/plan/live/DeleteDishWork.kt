package com.velnotra.feature.plan.live

import com.velnotra.domain.error.ErrorCopy
import com.velnotra.feature.plan.add.AddDishStep
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.Job

// Delete a dish from the library: archive it once any still-running taken-off write has finished,
// then patch the picker state locally on success or raise the failure inline.
suspend fun PlanViewModel.deleteDishWork(takenOff: Job?, mealId: String) {
    // Archive starts only after the taken-off write finishes; a null job means there is nothing to
    // wait for.
    takenOff?.join()
    when (val result = library.archive(familyId, mealId)) {
        is Outcome.Success -> {
            // Drop every local trace of the dish before refreshing options.
            results = results.filterNot { it.id == mealId }
            seen.remove(mealId)
            pickedCommon.values.remove(mealId)
            updateAdd { it.copy(step = AddDishStep.Pick, saving = false, editing = null) }
            refreshOptions()
        }
        is Outcome.Failure -> {
            val copy = ErrorCopy.describe(result.error)
            updateAdd { it.copy(saving = false, error = copy.body) }
        }
    }
}
