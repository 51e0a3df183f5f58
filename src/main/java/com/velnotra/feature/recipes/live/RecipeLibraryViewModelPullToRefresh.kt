package com.velnotra.feature.recipes.live

import com.velnotra.designsystem.component.feedback.RefreshOutcome
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.model.text.UiText

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update

// Reports an outcome only when the pull completes.
internal suspend fun RecipeLibraryViewModel.runPullToRefresh(running: Job?) {
    try {
        // Wait for any load already running, so the snapshot below includes its result.
        running?.join()
        val before = model.value.items

        val failure: UiText? = read(true, true)

        val outcome: RefreshOutcome = when {
            failure != null -> RefreshOutcome.Failed(failure)
            // Lists compared with == count as UpToDate when equal, even if newly loaded.
            model.value.items == before -> RefreshOutcome.UpToDate
            else -> RefreshOutcome.Refreshed
        }

        // Clearing refreshing together with the outcome makes the finally block leave this outcome
        // in place.
        _refresh.update { it.copy(refreshing = false, outcome = outcome) }
    } finally {
        // If the pull failed or was cancelled with the indicator still on,
        // clear it so it does not spin forever.
        if (_refresh.value.refreshing) {
            _refresh.update { it.copy(refreshing = false, outcome = null) }
        }
    }
}
