package com.velnotra.app

import com.velnotra.model.session.SessionState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps the [SessionState] stream to the signed-in household id, or `null` when not signed in or
 * not in a family.
 */
internal fun sessionFamilyIdFlow(sessionState: Flow<SessionState>): Flow<String?> =
    sessionState.map { state -> (state as? SessionState.SignedIn)?.me?.family?.id }
