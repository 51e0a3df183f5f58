/*
 * Wraps a Preferences flow as a cold Flow of NotifyCard. Each collect call starts a new collection
 * of source and passes every snapshot through a NotifyCardCollector for one user.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotifyCardFlow(
    private val source: Flow<Preferences>,
    private val userId: String,
    private val store: DataStoreOnboardingStore,
) : Flow<NotifyCard> {
    override suspend fun collect(collector: FlowCollector<NotifyCard>) {
        source.collect(NotifyCardCollector(collector, userId, store))
    }
}
