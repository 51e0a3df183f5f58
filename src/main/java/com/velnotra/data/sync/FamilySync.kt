package com.velnotra.data.sync

import com.velnotra.data.DataChanges
import com.velnotra.data.DataTopic
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Keeps one family's live event stream open.
 *
 * It owns the whole reconnect loop: open the stream, mark every topic changed again on a
 * re-attach or after failures, turn signals into marked topics and [onFamilyChanged] calls,
 * and reopen with bounded randomized backoff when the stream drops.
 *
 * [follow] re-runs the stream whenever the selected family changes; switching families cancels
 * the old stream before the new one is opened.
 */
class FamilySync(
    private val stream: FamilyEventStream,
    private val changes: DataChanges,
    /**
     * Runs when the stream reports family-state evidence: the family is gone, the stream says
     * goodbye for membership reasons, or an event is a family change or of unknown type. Optional.
     */
    private val onFamilyChanged: suspend () -> Unit = {},
    private val backoff: Backoff = Backoff(),
    private val now: () -> Long = System::currentTimeMillis,
    private val random: Random = Random.Default,
) {
    /**
     * Follows the selected family: (re)opens the stream whenever the id changes and keeps none
     * open while it is null.
     */
    suspend fun follow(familyId: Flow<String?>) {
        // collectLatest cancels the running run() when a different id arrives, since run() never
        // returns. distinctUntilChanged keeps a repeated id from reopening the stream.
        familyId.distinctUntilChanged().collectLatest { current ->
            if (current != null) run(current)
        }
    }

    /**
     * Families whose stream has attached before; a later attach of one of them is a re-attach.
     */
    private val seen = mutableSetOf<String>()

    private companion object {
        /**
         * A refused stream waits at least as long as after this many failed attempts in a row.
         */
        const val REFUSED_FAILURES = 5
    }

    /**
     * Stays connected to [familyId]'s live stream until cancelled. A dropped stream waits out its
     * backoff and opens again.
     */
    suspend fun run(familyId: String): Nothing {
        // Counts consecutive unhealthy attempts and is reset only by a healthy stream.
        var failures = 0
        while (true) {
            // Taken before open, so the uptime checked below includes connection time.
            val startedAt = now()
            var ready = false
            var graceful = false
            var refused: StreamRefused? = null
            try {
                stream.open(familyId).collect { signal ->
                    when (signal) {
                        StreamSignal.Ready -> {
                            // Without Ready, a stream never counts as healthy, however long it
                            // stayed open.
                            ready = true
                            // A re-attach, or an attach that follows failures, may have missed
                            // changes, so every topic is marked changed again.
                            if (!seen.add(familyId) || failures > 0) changes.changedElsewhere(DataTopic.entries.toSet())
                        }
                        is StreamSignal.Change -> {
                            val event = signal.event
                            // Events for another family are ignored.
                            if (event.familyId != familyId) return@collect
                            changes.changedElsewhere(event.type.topics)
                            if (event.type == FamilyEventType.FAMILY_CHANGED || event.type == FamilyEventType.UNKNOWN) {
                                onFamilyChanged()
                            }
                        }
                        is StreamSignal.Bye -> if (signal.reason == ByeReason.MEMBERSHIP) onFamilyChanged()
                    }
                }
                // Reached only when the stream ends on its own without throwing.
                graceful = true
            } catch (e: CancellationException) {
                // Rethrown so that cancellation, such as a family switch, ends the loop instead of
                // being treated as a drop and reconnected.
                throw e
            } catch (e: StreamRefused) {
                refused = e
            } catch (_: Exception) {
                // Any other failure reconnects after the backoff.
            }
            if (refused != null) {
                // Lost access is reported, and a refusal always backs off at least as far as
                // REFUSED_FAILURES failed attempts in a row.
                if (refused.familyGone) onFamilyChanged()
                // From 0 failures this sets 4, and the increment below raises it to 5 before the
                // delay is computed.
                failures = maxOf(failures, REFUSED_FAILURES - 1)
            }
            // A stream that stayed up long enough proved connectivity healthy — the next drop
            // opens with the shortest wait, whatever backoff built up from old trouble.
            val healthy = ready && now() - startedAt >= backoff.stableAfterMs
            if (healthy) failures = 0
            // A graceful end of a healthy stream reconnects after the fixed quick delay;
            // everything else stays on the growing backoff.
            if (graceful && healthy) {
                delay(backoff.quickMs)
                continue
            }
            // A graceful end that came too soon also counts as a failure.
            failures++
            delay(backoff.delayFor(failures, random))
        }
    }
}
