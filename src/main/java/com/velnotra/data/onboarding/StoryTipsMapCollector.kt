package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import java.time.Instant
import kotlinx.coroutines.flow.FlowCollector

class StoryTipsMapCollector(
    private val collector: FlowCollector<StoryTips>,
    private val userId: String,
    private val store: DataStoreOnboardingStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as an empty set, so every preference change still emits, with an
        // empty map if nothing was watched.
        val seen = value[DataStoreOnboardingStore.tipsWatchedKey(userId)].orEmpty()
        // Ids in the watched set carry no time and are stamped with `Instant.EPOCH`;
        // the dated entries from the watched-at set override them.
        val withEpoch = seen.associateWithTo(mutableMapOf<String, Instant>()) {
            Instant.EPOCH
        }
        val fromMap = value[DataStoreOnboardingStore.tipsWatchedAtKey(userId)].orEmpty()
        // Keep the watched-at map on the right of `+`, which keeps the right-hand value for ids in
        // both maps.
        collector.emit(StoryTips(watchedAt = withEpoch + store.watchedTimes(fromMap)))
    }
}
