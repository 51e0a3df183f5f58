/*
 * Records when a user watched a story tip by adding a tipId=epochMillis string to a per-user
 * string set.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences

import java.time.Instant

internal suspend fun MutablePreferences.storyTipWatchedEdit(
    store: DataStoreOnboardingStore,
    userId: String,
    tipId: String,
    at: Instant,
) {
    val tipsWatched = this[DataStoreOnboardingStore.tipsWatchedAtKey(userId)] ?: emptySet()
    // Appends only when tipId is absent from what store.watchedTimes derives from the stored
    // entries, so an earlier entry is kept. For example, tip a watched at 1500 ms is stored as
    // a=1500.
    if (tipId !in store.watchedTimes(tipsWatched)) {
        this[DataStoreOnboardingStore.tipsWatchedAtKey(userId)] =
            tipsWatched + "$tipId=${at.toEpochMilli()}"
    }
}
