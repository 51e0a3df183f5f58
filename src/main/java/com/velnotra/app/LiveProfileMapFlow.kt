/*
 * Adapts the session flow into a flow of the signed-in user, dropping states that carry none.
 */
package com.velnotra.app

import com.velnotra.model.session.Me
import com.velnotra.model.session.SessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Derives the signed-in profile from the session flow.
private class LiveProfileMapFlow(
    private val source: Flow<SessionState>
) : Flow<Me> {
    /**
     * Each call collects the source anew and returns when the source completes.
     */
    override suspend fun collect(collector: FlowCollector<Me>) {
        val mapCollector: LiveProfileMapCollector = LiveProfileMapCollector(collector)

        source.collect(mapCollector)
    }
}
