/*
 * Maps a preferences flow to one user's celebration flag; collecting it collects the upstream flow
 * through a PlannerCelebratedCollector bound to userId.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlannerCelebratedFlow(
    private val flow: Flow<Preferences>,
    private val userId: String,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(PlannerCelebratedCollector(collector, userId))
    }
}
