package com.velnotra.feature.profile.live

import com.velnotra.designsystem.component.feedback.RefreshOutcome
import com.velnotra.designsystem.component.feedback.RefreshState

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update

/**
 * Pull-to-refresh. Awaits the load already running, then reloads, reporting
 * Refreshed / UpToDate / Failed (with the load's message) once it settles.
 */
internal suspend fun ProfileViewModel.pullToRefresh(running: Job?) {
    try {
        // Waits for any load already running so the two reloads don't overlap; null means nothing
        // is running.
        running?.join()
        val before = model.value
        val failure = read()
        val outcome: RefreshOutcome = when {
            failure != null -> RefreshOutcome.Failed(failure)
            // Whole snapshots are compared with equals, so any change made during read counts as
            // Refreshed.
            model.value == before -> RefreshOutcome.UpToDate
            else -> RefreshOutcome.Refreshed
        }
        _refresh.update { refresh -> refresh.copy(refreshing = false, outcome = outcome) }
    } finally {
        // Still true only if join or read threw or was cancelled before the outcome was stored.
        if (_refresh.value.refreshing) {
            _refresh.update { refresh -> refresh.copy(refreshing = false, outcome = null) }
        }
    }
}
