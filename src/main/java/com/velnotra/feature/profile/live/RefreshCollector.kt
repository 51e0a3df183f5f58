/*
 * Triggers a view-model refresh for every emitted Long; the value itself is ignored.
 */
package com.velnotra.feature.profile.live

import kotlinx.coroutines.flow.FlowCollector

private class RefreshCollector(private val viewModel: ProfileViewModel) : FlowCollector<Long> {
    override suspend fun emit(value: Long) { viewModel.refresh() }
}
