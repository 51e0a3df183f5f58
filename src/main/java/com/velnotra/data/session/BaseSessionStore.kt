package com.velnotra.data.session

import com.velnotra.network.generated.AuthSessionDto
import com.velnotra.network.generated.MeDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Common [SessionStore] mechanics: every change goes through [set], which updates the in-memory
 * state and then hands the session to the subclass. Subclasses supply only the write-through
 * persistence.
 */
internal abstract class BaseSessionStore : SessionStore {
    /**
     * Starts as Loading in the encrypted store, so reads return null until the stored session is
     * loaded.
     */
    protected abstract val mutable: MutableStateFlow<StoredState>

    override val state: StateFlow<StoredState> get() = mutable

    override val accessToken: String? get() = current?.accessToken

    override val refreshToken: String? get() = current?.refreshToken

    private val current: PersistedSession? get() = (mutable.value as? StoredState.Present)?.session

    /** Synchronous assignment + write-through. MUST NOT launch (memory must lead disk). */
    private fun set(session: PersistedSession?) {
        // Memory changes first, so readers see the new session at once, even before the disk write
        // finishes.
        synchronized(this) {
            mutable.value = if (session == null) StoredState.Empty else StoredState.Present(session)
            persist(session)
        }
    }

    override fun onRefreshed(session: AuthSessionDto) {
        // Set immediately, before any disk work; keep the old refresh token if none came back.
        set(session.toPersisted(fallbackRefresh = current?.refreshToken))
    }

    override fun onRefreshRejected() {
        set(null)
    }

    override suspend fun save(session: AuthSessionDto) {
        set(session.toPersisted(fallbackRefresh = null))
    }

    override suspend fun updateMe(me: MeDto) {
        // While Loading or Empty there is nothing to patch, so the profile update is dropped.
        synchronized(this) {
            val session = current ?: return // no session to patch
            set(session.copy(me = me))
        }
    }

    override suspend fun clear() {
        set(null)
    }

    /** Subclass write-through: null = remove. Must never throw. */
    protected abstract fun persist(session: PersistedSession?)

    /**
     * If neither the DTO nor the fallback has a refresh token, this throws IllegalStateException.
     * [save] passes no fallback.
     */
    private fun AuthSessionDto.toPersisted(fallbackRefresh: String?): PersistedSession =
        PersistedSession(
            accessToken = accessToken,
            refreshToken = refreshToken ?: fallbackRefresh
                ?: error("Android sessions always carry a refresh token"),
            accessTokenExpiresAt = accessTokenExpiresAt,
            me = me,
        )
}
