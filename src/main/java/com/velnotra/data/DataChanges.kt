package com.velnotra.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The in-process notion of "data changed".
 *
 * Two things are tracked: a mutation this device made ([changed]), and a change
 * made elsewhere, reported per [DataTopic] ([changedElsewhere]). [anywhere]
 * combines both into one signal, which [afterChanges] can debounce so a burst
 * collapses into a single emission.
 *
 * The signal carries no identity, only counters that grow with each change.
 */
class DataChanges {
    private val _count = MutableStateFlow(0L)
    val count: StateFlow<Long> = _count.asStateFlow()

    /**
     * Every topic starts with a zero counter, so getValue in elsewhere never misses a key.
     * Counters only grow, so each sum rises with every change. Example: local 2, PLAN 1, GROCERY 3
     * gives 6 for anywhere(PLAN, GROCERY), and any bump makes it 7.
     */
    private val remote = MutableStateFlow(DataTopic.entries.associateWith { 0L })

    /** This device mutated data. */
    fun changed() {
        _count.update { it + 1 }
    }

    /** Another device mutated [topics]; bumps the counters of those topics. */
    fun changedElsewhere(topics: Set<DataTopic>) {
        if (topics.isEmpty()) return
        // Counters outside topics keep their value, so only flows covering a bumped topic emit.
        remote.update { bumps -> bumps.mapValues { (topic, n) -> if (topic in topics) n + 1 else n } }
    }

    /** The sum of remote changes among [topics]. */
    fun elsewhere(vararg topics: DataTopic): Flow<Long> =
        remote.map { bumps -> topics.sumOf { bumps.getValue(it) } }.distinctUntilChanged()

    /** A local mutation OR a remote change among [topics]. */
    fun anywhere(vararg topics: DataTopic): Flow<Long> =
        combine(_count, elsewhere(*topics)) { local, remote -> local + remote }.distinctUntilChanged()
}
