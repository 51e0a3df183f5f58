package com.velnotra.data.repository

/**
 * There is no per-key write, so changing one entry means load, edit, then save the whole map.
 */
interface SubmissionStore {

    /** key -> remembered entry. */
    suspend fun load(): Map<String, Remembered>

    /** Persists [entries]. */
    suspend fun save(entries: Map<String, Remembered>)
}
