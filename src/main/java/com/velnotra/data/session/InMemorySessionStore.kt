/*
 * Holds the session only in memory, seeded from an optional initial session.
 */
package com.velnotra.data.session

import kotlinx.coroutines.flow.MutableStateFlow

/** No-persistence store: the session lives only in memory. */
internal class InMemorySessionStore(
    initial: PersistedSession? = null,
) : BaseSessionStore() {
    /**
     * Starts Present or Empty, never Loading, because there is nothing to read.
     */
    override val mutable = MutableStateFlow<StoredState>(
        if (initial == null) StoredState.Empty else StoredState.Present(initial),
    )

    override fun persist(session: PersistedSession?) = Unit
}
