/*
 * Turns each model from the source flow into a UI state with the view model's render and emits the
 * results in the same order.
 */
package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.ui.FamilyUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class RenderFlow(
    private val source: Flow<FamilyViewModel.Model>,
    private val viewModel: FamilyViewModel,
) : Flow<FamilyUiState> {
    /**
     * Each call collects the source again, so every collector gets its own pass.
     */
    override suspend fun collect(collector: FlowCollector<FamilyUiState>) {
        source.collect { model -> collector.emit(viewModel.render(model)) }
    }
}
