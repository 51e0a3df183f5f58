/*
 * Holds remembered entries in one field; save replaces them, load returns them.
 */
package com.velnotra.data.repository

/** In-memory remembered-form store. */
class InMemorySubmissionStore : SubmissionStore {
    private var entries: Map<String, Remembered> = emptyMap()
    override suspend fun load(): Map<String, Remembered> = entries
    override suspend fun save(entries: Map<String, Remembered>) {
        // Copies the map, so later changes to the caller's map don't leak in.
        this.entries = entries.toMap()
    }
}
