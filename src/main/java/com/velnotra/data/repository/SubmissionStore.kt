package com.velnotra.data.repository

/** Storage for remembered imports. */
interface SubmissionStore {
  /**
   * Keyed by import fingerprint.
   */
  suspend fun load(): Map<String, Remembered>

  /**
   * Replaces everything stored with [entries].
   */
  suspend fun save(entries: Map<String, Remembered>)
}
