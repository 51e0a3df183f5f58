package com.velnotra.data.session

import com.velnotra.network.generated.AuthSessionDto
import com.velnotra.network.generated.MeDto
import com.velnotra.network.http.SessionTokens
import kotlinx.coroutines.flow.StateFlow

/**
 * Owns the device session: the persisted tokens and the cached profile.
 */
interface SessionStore : SessionTokens {

  /** The observable presence of a persisted session. */
  val state: StateFlow<StoredState>

  /** Persists a freshly-issued session. */
  suspend fun save(session: AuthSessionDto)

  /** Replaces only the cached profile. */
  suspend fun updateMe(me: MeDto)

  /** Wipes the persisted session. */
  suspend fun clear()
}
