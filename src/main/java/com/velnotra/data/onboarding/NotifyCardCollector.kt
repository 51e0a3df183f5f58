/*
 * Maps each stored Preferences snapshot to a NotifyCard for one user by reading that user's
 * notify-until date key and not-now count key.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences

import java.time.LocalDate

import kotlinx.coroutines.flow.FlowCollector

internal class NotifyCardCollector(
    private val collector: FlowCollector<NotifyCard>,
    private val userId: String,
    private val store: DataStoreOnboardingStore,
) : FlowCollector<Preferences> {
    /**
     * A missing or unparseable date becomes null instead of failing the flow, and a missing count
     * becomes 0, so a fresh user yields NotifyCard(null, 0).
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(
            NotifyCard(
                value[DataStoreOnboardingStore.notifyUntilKey(userId)]
                    ?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
                value[DataStoreOnboardingStore.notifyNotNowKey(userId)] ?: 0,
            ),
        )
    }
}
