/*
 * Collects emitted Me values into the view model's model; any value with a null family is dropped,
 * keeping the previous one.
 */
package com.velnotra.feature.profile.live

import com.velnotra.model.session.Me

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class MeFamilyCollector(private val viewModel: ProfileViewModel) : FlowCollector<Me> {
    override suspend fun emit(value: Me) {
        if (value.family != null) viewModel.model.update { it.copy(me = value) }
    }
}
