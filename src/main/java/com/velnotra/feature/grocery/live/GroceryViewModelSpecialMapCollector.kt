/*
 * Receives each model from the upstream flow, renders it with the view model, and passes the
 * resulting screen state downstream in the same order.
 */
package com.velnotra.feature.grocery.live

import kotlinx.coroutines.flow.FlowCollector

internal class SpecialMapCollector<T>(
    private val collector: FlowCollector<GroceryScreenState>,
    private val viewModel: GroceryViewModel,
) : FlowCollector<GroceryViewModel.Model> {
    override suspend fun emit(value: GroceryViewModel.Model) {
        val state = viewModel.render(value)
        collector.emit(state)
    }
}
