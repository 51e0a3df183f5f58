/*
 * Adapts a preferences collector into a Boolean one, forwarding the intro-seen flag for each
 * snapshot and false when the key is absent.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class IntroSeenCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[DataStoreOnboardingStore.INTRO_SEEN] ?: false)
    }
}
