/*
 * Debounces reaction choices: each choose stores the latest emoji per suggestion and restarts one
 * shared timer, and once quietMs passes with no newer choice, flush sends every stored choice
 * under a mutex.
 */
package com.velnotra.domain.plan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Coalesces quick reactions on suggested meals.
 *
 * The latest choice for each suggestion is sent after [quietMs] with no newer
 * choice.
 */
class ReactionChoices(
    private val scope: CoroutineScope,
    private val quietMs: Long = QUIET_MS,
    private val send: suspend (suggestionId: String, emoji: String?) -> Unit,
) {
    private val chosen = LinkedHashMap<String, String?>()
    private var job: Job? = null
    private val sending = Mutex()

    fun choose(suggestionId: String, emoji: String?) {
        chosen[suggestionId] = emoji
        job?.cancel()
        job = scope.launch {
            // Flush runs in its own scope coroutine, so a later cancel of job cannot interrupt
            // sends already under way.
            delay(quietMs)
            scope.launch { flush() }
        }
    }

    suspend fun flush() = sending.withLock {
        // Snapshot then clear, so choices arriving during sends wait for the next batch.
        val batch = chosen.toList()
        chosen.clear()
        batch.forEach { (suggestionId, emoji) -> send(suggestionId, emoji) }
    }

    fun waiting(suggestionId: String): Boolean = chosen.containsKey(suggestionId)

    companion object {
        const val QUIET_MS = 500L
    }
}
