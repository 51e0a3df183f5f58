/*
 * Presents the view model's models as a flow of rendered screen states, rendering each model only
 * as it is collected.
 */
package com.velnotra.feature.plan.live

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// The models as rendered screen states.
internal class map(
    private val upstream: Flow<ProposalViewModel.Model>,
    private val viewModel: ProposalViewModel,
) : Flow<ProposalScreenState> {
    override suspend fun collect(collector: FlowCollector<ProposalScreenState>): Unit {
        // Each call to collect starts a fresh collection of upstream.
        upstream.collect(mapCollector(viewModel, collector))
    }
}
