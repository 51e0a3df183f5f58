package com.velnotra.data.session

/** Whether a persisted session is available. */
sealed interface StoredState {
  /** The stored session has not been read yet. */
  data object Loading : StoredState

  /** No session is stored. */
  data object Empty : StoredState

  /** A stored session was found. */
  data class Present(val session: PersistedSession) : StoredState
}
