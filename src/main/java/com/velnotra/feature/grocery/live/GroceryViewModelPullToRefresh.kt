/*
 * Performs a pulled refresh: it waits for any running load, snapshots the list, reads with pulled
 * = true, then records Failed, UpToDate or Refreshed in the refresh state.
 */
package com.velnotra.feature.grocery.live

import com.velnotra.designsystem.component.feedback.RefreshOutcome
import com.velnotra.designsystem.component.feedback.RefreshState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update

internal suspend fun GroceryViewModel.pullToRefresh(
    running: Job?,
) {
    try {
        // Joining before the snapshot keeps an earlier load's changes out of this refresh's
        // outcome.
        running?.join()
        val snapshot = model.value.list
        val error = read(pulled = true)
        val outcome = when {
            error != null -> RefreshOutcome.Failed(error)
            // A successful read that leaves an equal list reports UpToDate.
            model.value.list == snapshot -> RefreshOutcome.UpToDate
            else -> RefreshOutcome.Refreshed
        }
        updateRefresh { it.copy(refreshing = false, outcome = outcome) }
    } finally {
        // A refresh still marked as running here ended by an error or cancellation.
        if (_refresh.value.refreshing) {
            updateRefresh { it.copy(refreshing = false, outcome = null) }
        }
    }
}

private fun GroceryViewModel.updateRefresh(transform: (RefreshState) -> RefreshState) {
    _refresh.update(transform)
}
