/*
 * Cold flow of a user's watched story tips: each collect call collects the source preferences anew
 * and emits one merged StoryTips per snapshot.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StoryTipsMapFlow(
    private val source: Flow<Preferences>,
    private val userId: String,
    private val store: DataStoreOnboardingStore,
) : Flow<StoryTips> {
    override suspend fun collect(collector: FlowCollector<StoryTips>) {
        source.collect(StoryTipsMapCollector(collector, userId, store))
    }
}
