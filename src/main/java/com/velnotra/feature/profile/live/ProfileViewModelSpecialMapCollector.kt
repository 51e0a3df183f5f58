/*
 * Renders each incoming profile model with the view model's render and passes the result straight
 * downstream.
 */
package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.ui.ProfileUiState

import kotlinx.coroutines.flow.FlowCollector

internal class ProfileViewModelSpecialMapCollector(
    private val downstream: FlowCollector<ProfileUiState>,
    private val viewModel: ProfileViewModel,
) : FlowCollector<ProfileViewModel.Model> {
    /**
     * Returns only once the downstream collector has taken the rendered state.
     */
    override suspend fun emit(value: ProfileViewModel.Model) = downstream.emit(viewModel.render(value))
}
