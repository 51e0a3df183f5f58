/*
 * Collector adapter that takes each Model from upstream and emits its rendered UI state to the
 * downstream collector.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.RecipeLibraryUiState

import kotlinx.coroutines.flow.FlowCollector

internal class RecipeLibraryViewModelSpecialMapCollector<T>(private val downstream: FlowCollector<RecipeLibraryUiState>, private val viewModel: RecipeLibraryViewModel) : FlowCollector<RecipeLibraryViewModel.Model> {
    override suspend fun emit(value: RecipeLibraryViewModel.Model) {
        // This emit waits for downstream.emit, so a slow downstream also holds up the upstream
        // producer.
        downstream.emit(viewModel.render(value))
    }
}
