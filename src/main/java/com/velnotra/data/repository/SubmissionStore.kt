package com.velnotra.data.repository

/**
 * Storage for remembered imports. There is no per-key write, so changing one entry means load,
 * edit, then save the whole map.
 */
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
