/*
 * Persists the remembered-import map as one newline-joined string under a single preferences key.
 * save rewrites the whole string, and load parses it again.
 */
package com.velnotra.data.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first

/**
 * DataStore-backed remembered-import store. One line per remembered import:
 *   `<fingerprint> <submissionId> <atMillis>`
 */
class DataStoreSubmissionStore(private val dataStore: DataStore<Preferences>) : SubmissionStore {

  private val key = stringPreferencesKey("import_submissions")

  override suspend fun load(): Map<String, Remembered> =
    dataStore.data
      .first()[key]
      .orEmpty()
      .lines()
      .mapNotNull { line ->
        val parts = line.split(' ')
        val at = parts.getOrNull(2)?.toLongOrNull()
        // A line is skipped unless it splits into exactly three parts and the third parses as a
        // Long. If a fingerprint repeats, toMap keeps the later line.
        if (parts.size == 3 && at != null) {
          parts[0] to Remembered(id = parts[1], atMillis = at)
        } else {
          null
        }
      }
      .toMap()

  /**
   * Overwrites the stored string wholesale, so entries missing from the map vanish from storage.
   */
  override suspend fun save(entries: Map<String, Remembered>) {
    dataStore.edit { prefs ->
      prefs[key] = entries.entries.joinToString("\n") { (fp, r) -> "$fp ${r.id} ${r.atMillis}" }
    }
  }
}
