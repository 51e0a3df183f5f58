/*
 * Maps each preferences snapshot to the date stored under a user's swipe-hint key, emitting null
 * when nothing is stored.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

class SwipeHintMapCollector(
    private val collector: FlowCollector<LocalDate?>,
    private val userId: String,
    private val store: DataStoreOnboardingStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val iso = value[DataStoreOnboardingStore.swipeHintKey(userId)]
        // Unparseable text yields null rather than failing the flow.
        collector.emit(iso?.let { runCatching { LocalDate.parse(it) }.getOrNull() })
    }
}
