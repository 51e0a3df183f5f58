package com.velnotra.data.repository

import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.security.MessageDigest
import java.util.UUID

/**
 * Idempotency ids for mutating actions.
 *
 * Each action key is remembered with a client-generated id, so a resubmission of the same key
 * sends the same id again instead of a fresh one. Keys are stored as their SHA-256 digests, not
 * in plain text. An id is dropped once the attempt has settled, once it is older than
 * [TTL_MILLIS], or when more than [MAX_REMEMBERED] newer ids are held.
 *
 * [now] and [newId] can be replaced, e.g. by a test passing a lambda.
 */
class Submissions(
    private val store: SubmissionStore = InMemorySubmissionStore(),
    private val now: () -> Long = { System.currentTimeMillis() },
    private val newId: () -> String = { UUID.randomUUID().toString() },
) {

    /** Guards the load-modify-save of [store]; it is released before [send][submit] runs. */
    private val lock = Mutex()

    /**
     * The id this attempt sends, with [send] run against it.
     *
     * [send] returns [Outcome], not a value or a throwable. Success, Rejected, NotAllowed and
     * NotFound clear the id; any other error leaves it held so a retry reuses it.
     */
    suspend fun <T> submit(key: String, send: suspend (String) -> Outcome<T>): Outcome<T> {
        // Only the digest is kept, so the store never holds the key itself; UTF-8 makes the same
        // key text always hash alike.
        val hashed = digest(key.toByteArray(Charsets.UTF_8))
        val attempt = lock.withLock {
            val current = live()
            // A held id is reused so a resubmission sends the same id; a new one is made only when
            // none is live.
            val id = current[hashed]?.id ?: newId()
            // The first attempt's time is kept, so retries never extend the TTL: an id made on day
            // 0 and retried on day 6 still expires on day 7.
            current[hashed] = Remembered(id = id, atMillis = current[hashed]?.atMillis ?: now())
            // Saving also drops expired entries and all but the 32 newest.
            store.save(newest(current))
            id
        }
        // Runs outside the lock, so a slow send does not hold up other keys; a second submit of
        // the same key meanwhile gets the same id.
        val outcome = send(attempt)
        // The attempt has settled: forget the id, unless a newer attempt has replaced it meanwhile.
        if (
            outcome is Outcome.Success ||
            (outcome as Outcome.Failure).error.let { error ->
                error is DataError.Rejected ||
                    error is DataError.NotAllowed ||
                    error is DataError.NotFound
            }
        ) {
            lock.withLock {
                val current = live()
                // The entry may have expired or been trimmed and then replaced by a newer
                // attempt's id; only this attempt's own id is removed.
                if (current[hashed]?.id == attempt) {
                    current.remove(hashed)
                    store.save(current)
                }
            }
        }
        return outcome
    }

    /** The stored entries younger than [TTL_MILLIS], as a mutable copy. */
    private suspend fun live(): MutableMap<String, Remembered> = store.load()
        .filterValues { now() - it.atMillis < TTL_MILLIS }
        .toMutableMap()

    /** The [MAX_REMEMBERED] most recent entries; the oldest are dropped first. */
    private fun newest(entries: Map<String, Remembered>): Map<String, Remembered> = entries
        .entries
        .sortedByDescending { it.value.atMillis }
        .take(MAX_REMEMBERED)
        .associate { it.key to it.value }

    // TTL_MILLIS is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
    companion object {
        /** How long a remembered id stays live: seven days. */
        const val TTL_MILLIS = 7 * 24 * 60 * 60 * 1000L

        /** Most ids kept in the store. */
        private const val MAX_REMEMBERED = 32

        /** The SHA-256 of [bytes], as lowercase hex. */
        fun digest(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256")
            .digest(bytes)
            .joinToString("") { byte -> "%02x".format(byte) }
    }
}
