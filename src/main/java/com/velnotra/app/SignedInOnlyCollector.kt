package com.velnotra.app

import com.velnotra.model.session.SessionState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only [SessionState.SignedIn] snapshots to a [downstream] collector and drops every
 * other state.
 */
internal class SignedInOnlyCollector(
    private val downstream: FlowCollector<SessionState>,
) : FlowCollector<SessionState> {
    override suspend fun emit(value: SessionState) {
        // Other states produce no emission at all, so downstream never learns of sign-out or
        // loading.
        if (value is SessionState.SignedIn) {
            downstream.emit(value)
        }
    }
}
