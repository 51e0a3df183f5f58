package com.velnotra.data.sync

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Opens a live stream of server→client events for one family as [StreamSignal]s.
 */
fun interface FamilyEventStream {
    fun open(familyId: String): Flow<StreamSignal>

    /**
     * Collecting None suspends until cancelled; it never emits and never completes normally.
     */
    companion object {
        /** A stream that never delivers anything and only ends when cancelled. */
        val None: FamilyEventStream = FamilyEventStream { flow { awaitCancellation() } }
    }
}
