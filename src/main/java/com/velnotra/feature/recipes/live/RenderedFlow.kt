/*
 * Turns a flow of view-model Models into a flow of RecipeScreenState, rendering each Model through
 * the view model as it is collected.
 */
package com.velnotra.feature.recipes.live

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RenderedFlow(
    private val flow: Flow<RecipeDetailViewModel.Model>,
    private val viewModel: RecipeDetailViewModel,
) : Flow<RecipeScreenState> {
    override suspend fun collect(collector: FlowCollector<RecipeScreenState>) {
        // Nothing is rendered until collection starts, and each new collector collects the
        // upstream flow again.
        flow.collect(RenderingCollector(collector, viewModel))
    }
}
