/*
 * Maps each preferences snapshot to whether one user has learned swipe-to-edit, and an absent key
 * reads as false.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SwipeToEditLearnedMapCollector(
    private val collector: FlowCollector<Boolean>,
    private val userId: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[DataStoreOnboardingStore.swipeKey(userId)] ?: false)
    }
}
