package com.velnotra.feature.grocery.ui

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

// Hands each emitted week index to the latest `onWeek`.
private class OnWeekCollector(private val onWeek: State<(Int) -> Unit>) : FlowCollector<Int> {
    /**
     * Reads `onWeek.value` on every emission, so a newer lambda applies without restarting
     * collection.
     */
    override suspend fun emit(value: Int) = onWeek.value.invoke(value)
}
