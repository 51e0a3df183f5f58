/*
 * Exposes stored preferences as a Boolean flow by wrapping each downstream collector in
 * IntroSeenCollector, so every upstream snapshot yields one flag.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntroSeenFlow(
    private val flow: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(IntroSeenCollector(collector))
    }
}
