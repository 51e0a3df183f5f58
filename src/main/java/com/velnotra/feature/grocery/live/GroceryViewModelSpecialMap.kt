/*
 * Turns a flow of view-model models into a flow of screen states, rendering each upstream model
 * through the view model as it is collected.
 */
package com.velnotra.feature.grocery.live

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialMap(
    private val upstream: Flow<GroceryViewModel.Model>,
    private val viewModel: GroceryViewModel,
) : Flow<GroceryScreenState> {
    override suspend fun collect(collector: FlowCollector<GroceryScreenState>) = upstream.collect(SpecialMapCollector<Any?>(collector, viewModel))
}
