/*
 * Forwards one user's stored set of reaction-burst strings for each preferences snapshot,
 * substituting an empty set when the key is missing.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReactionBurstsCollector(
    private val collector: FlowCollector<Set<String>>,
    private val userId: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(
            value[DataStoreOnboardingStore.burstsKey(userId)] ?: emptySet(),
        )
    }
}
