package com.velnotra.app

import com.velnotra.model.session.Me
import com.velnotra.model.session.SessionState
import kotlinx.coroutines.flow.FlowCollector

// SessionState → Me, passing on only states that carry a signed-in user.
internal class LiveProfileMapCollector(
    private val collector: FlowCollector<Me>
) : FlowCollector<SessionState> {
    override suspend fun emit(state: SessionState) {
        val me: Me? = (state as? SessionState.SignedIn)?.me

        // States other than SignedIn, and a SignedIn without me, are dropped, so downstream only
        // receives non-null values.
        if (me != null) collector.emit(me)
    }
}
