/*
 * Turns a stream of view-model Model values into UI states, calling the view model's render once
 * for each upstream emission, in order.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.RecipeLibraryUiState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each upstream model to its UI state through render.
internal class RecipeLibraryViewModelSpecialMap(private val upstream: Flow<RecipeLibraryViewModel.Model>, private val viewModel: RecipeLibraryViewModel) : Flow<RecipeLibraryUiState> {
    /**
     * Each collect call starts a fresh upstream collection that sends results to this collector.
     */
    override suspend fun collect(collector: FlowCollector<RecipeLibraryUiState>) {
        upstream.collect(RecipeLibraryViewModelSpecialMapCollector<Any?>(collector, viewModel))
    }
}
