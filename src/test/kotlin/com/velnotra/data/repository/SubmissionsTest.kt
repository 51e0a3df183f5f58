/*
 * Runs Submissions with a clock the test controls and an id generator that counts up, and records
 * every id each attempt sends.
 */
package com.velnotra.data.repository

import android.app.Application
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Idempotency keys: a retry after an unsettled attempt sends the same id; a settled one frees it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubmissionsTest {
    private var clock = 0L
    private var made = 0
    /**
     * now reads the test's clock, and newId yields id-1, id-2 and so on, so the sent list shows
     * when a fresh id was made.
     */
    private val submissions = Submissions(now = { clock }, newId = { "id-${++made}" })
    private val sent = mutableListOf<String>()

    private suspend fun send(key: String, result: Outcome<Unit>) =
        submissions.submit(key) { id -> sent += id; result }

    @Test
    fun anUnsettledAttemptKeepsItsIdUntilItSettlesOrExpires() = runTest {
        // Trace: id-1 fails offline and is kept; the success reuses id-1 and frees it; the next
        // attempt gets id-2 and fails; key b gets id-3; after one TTL, key a gets id-4 instead of
        // id-2.
        send("link a", Outcome.Failure(DataError.Offline))
        send("link a", Outcome.Success(Unit))
        send("link a", Outcome.Failure(DataError.Offline))
        send("link b", Outcome.Failure(DataError.Rejected("X", "")))
        // Moving the clock by a whole TTL expires id-2 even though it never settled.
        clock += Submissions.TTL_MILLIS
        send("link a", Outcome.Success(Unit))
        assertEquals(listOf("id-1", "id-1", "id-2", "id-3", "id-4"), sent)
    }
}
