/*
 * Cold flow that, on every collect call, collects the upstream model flow and emits the view
 * model's rendering of each model in order.
 */
package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.ui.InviteFamilyUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the live model to its rendered UI state. */
private class InviteStateFlow(
    private val upstream: Flow<InviteFamilyViewModel.Model>,
    private val viewModel: InviteFamilyViewModel
) : Flow<InviteFamilyUiState> {
    /**
     * Nothing is shared between collectors, so each new collector starts its own upstream
     * collection.
     */
    override suspend fun collect(collector: FlowCollector<InviteFamilyUiState>) {
        upstream
            .collect(InviteStateCollector(collector, viewModel))
    }
}
