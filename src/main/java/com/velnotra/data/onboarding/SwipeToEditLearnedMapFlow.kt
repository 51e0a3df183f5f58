/*
 * Cold flow of the swipe-to-edit flag: every collect call collects the source preferences anew and
 * emits one Boolean per snapshot, repeats included.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SwipeToEditLearnedMapFlow(
    private val source: Flow<Preferences>,
    private val userId: String,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(SwipeToEditLearnedMapCollector(collector, userId))
    }
}
