package com.velnotra.feature.plan.live

import kotlinx.coroutines.flow.FlowCollector

// Renders each upstream model and passes the screen state downstream.
internal class mapCollector(
    private val viewModel: ProposalViewModel,
    private val downstream: FlowCollector<ProposalScreenState>,
) : FlowCollector<ProposalViewModel.Model> {
    override suspend fun emit(value: ProposalViewModel.Model): Unit {
        // Renders once per model, in upstream order; a render exception ends collection.
        downstream.emit(viewModel.render(value))
    }
}
