/*
 * A cold flow that renders profile models into screen states; it does no work until something
 * collects it.
 */
package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.ui.ProfileUiState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Upstream [ProfileViewModel.Model]s rendered to [ProfileUiState] before reaching the screen. */
internal class ProfileViewModelSpecialMap(
    private val upstream: Flow<ProfileViewModel.Model>,
    private val viewModel: ProfileViewModel,
) : Flow<ProfileUiState> {
    override suspend fun collect(collector: FlowCollector<ProfileUiState>) {
        // Each collect starts its own upstream collection and renders every model in the order it
        // arrives.
        upstream.collect(ProfileViewModelSpecialMapCollector(collector, viewModel))
    }
}
