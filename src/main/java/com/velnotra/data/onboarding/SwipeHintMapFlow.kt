/*
 * Cold flow of a user's swipe-hint date: each collect call collects the source anew and emits a
 * parsed date or null per preferences snapshot.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SwipeHintMapFlow(
    private val source: Flow<Preferences>,
    private val userId: String,
    private val store: DataStoreOnboardingStore,
) : Flow<LocalDate?> {
    override suspend fun collect(collector: FlowCollector<LocalDate?>) {
        source.collect(SwipeHintMapCollector(collector, userId, store))
    }
}
