/*
 * Adapts an untyped collector: each value is rendered by the view model and the resulting UI state
 * is emitted downstream.
 */
package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.ui.InviteFamilyUiState
import kotlinx.coroutines.flow.FlowCollector

internal class InviteStateCollector(
    private val collector: FlowCollector<InviteFamilyUiState>,
    private val viewModel: InviteFamilyViewModel
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The unchecked cast throws ClassCastException for any value that is not a Model.
        val state = viewModel.render(value as InviteFamilyViewModel.Model)
        collector.emit(state)
    }
}
