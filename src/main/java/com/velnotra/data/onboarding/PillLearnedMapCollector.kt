/*
 * Maps each preferences snapshot from the store to one user's pill-learned flag, emitting one
 * Boolean per snapshot.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PillLearnedMapCollector(
    private val collector: FlowCollector<Boolean>,
    private val userId: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as false.
        collector.emit(value[DataStoreOnboardingStore.pillKey(userId)] ?: false)
    }
}
