/*
 * Cold flow of the pill-learned flag: each collect call collects the source anew and maps every
 * preferences snapshot through a per-user collector.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PillLearnedMapFlow(
    private val source: Flow<Preferences>,
    private val userId: String,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PillLearnedMapCollector(collector, userId))
    }
}
