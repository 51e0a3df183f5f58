/*
 * Presents a preferences flow as a flow of one user's reaction-burst set, handing each snapshot to
 * a ReactionBurstsCollector for that user.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReactionBurstsFlow(
    private val flow: Flow<Preferences>,
    private val userId: String,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        flow.collect(ReactionBurstsCollector(collector, userId))
    }
}
