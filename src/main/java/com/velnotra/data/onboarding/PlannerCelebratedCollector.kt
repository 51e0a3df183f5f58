/*
 * Turns each preferences snapshot into one user's celebration flag, reading the key built from
 * userId and emitting false when it is unset.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PlannerCelebratedCollector(
    private val collector: FlowCollector<Boolean>,
    private val userId: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[DataStoreOnboardingStore.celebratedKey(userId)] ?: false)
    }
}
