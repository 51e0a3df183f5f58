/*
 * Runs FamilySync over streams built inside the test, on runTest's virtual clock, and records when
 * each stream is opened. Each stream lambda throws or ends as its case needs. FamilySync's backoff
 * decides when the stream reopens, and the open times are compared in virtual milliseconds.
 */
package com.velnotra.data.sync

import android.app.Application
import com.velnotra.data.DataChanges
import com.velnotra.data.DataTopic
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reconnect rules of the family event stream, on virtual time. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FamilySyncTest {
    /**
     * Zero jitter makes every wait exact, so open times can be compared as plain numbers.
     */
    private val backoff = Backoff(jitter = 0.0)

    /**
     * now reads virtual time, so FamilySync measures stream lifetimes on the same clock the test
     * advances.
     */
    private fun TestScope.follow(changes: DataChanges = DataChanges(), stream: FamilyEventStream) =
        launch { FamilySync(stream, changes, backoff = backoff, now = { currentTime }).run("f1") }

    @Test
    fun dropsBackOffDoublingAndARefusalWaitsAsAfterFiveFailures() = runTest {
        val opens = mutableListOf<Long>()
        val job = follow {
            flow {
                opens += currentTime
                // Opens 1 to 3 drop with an IOException, and the fourth is refused with 403.
                if (opens.size == 4) throw StreamRefused(403, "FORBIDDEN") else throw IOException("dropped")
            }
        }
        // advanceTimeBy runs the tasks due before the new time, so going one millisecond past 23
        // 000 includes the open due at 23 000.
        advanceTimeBy(23_001)
        job.cancel()
        // The drops wait 1 s, 2 s and 4 s. The refusal then waits 16 s, the wait a fifth failure
        // would get, so the last open is at 7 000 + 16 000.
        assertEquals(listOf(0L, 1_000, 3_000, 7_000, 23_000), opens)
    }

    @Test
    fun aStableStreamThatEndsReopensQuicklyAndMarksEverythingChanged() = runTest {
        val opens = mutableListOf<Long>()
        val changes = DataChanges()
        val job = follow(changes) {
            flow {
                opens += currentTime
                emit(StreamSignal.Ready)
                // Staying up for stableAfterMs makes the stream count as stable before it ends
                // normally.
                delay(backoff.stableAfterMs)
            }
        }
        // Covers the first stable run, the quick wait and the second run's stable period, plus one
        // millisecond.
        advanceTimeBy(backoff.stableAfterMs * 2 + backoff.quickMs + 1)
        job.cancel()
        assertEquals(listOf(0L, backoff.stableAfterMs + backoff.quickMs), opens.take(2))
        // The one reopen after a stable stream marks PLAN as changed once.
        assertEquals(1L, changes.elsewhere(DataTopic.PLAN).first())
    }
}
