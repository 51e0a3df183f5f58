package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

/** Syncs the neighbouring weeks' lists with the emitted (week, first visible
 *  item, offset): while the header shows they take over its offset, once it is
 *  scrolled past they are moved past the header too.
 */
internal class ScrollAroundCollector(
    private val weeks: List<GroceryWeekState>,
    private val lists: HashMap<String, LazyListState>,
) : FlowCollector<Triple<Int, Int, Int>> {
    override suspend fun emit(triple: Triple<Int, Int, Int>) {
        val (from, first, offset) = triple
        // Only the two adjacent weeks are synced; `getOrNull` skips -1 and indices past the end.
        for (near in listOf(from - 1, from + 1)) {
            val week = weeks.getOrNull(near) ?: continue
            val other = lists[week.key] ?: continue
            // While the header shows, the neighbour gets the same offset, and it scrolls only when
            // it differs.
            if (first == 0) {
                if (
                    other.firstVisibleItemIndex != 0 ||
                    other.firstVisibleItemScrollOffset != offset
                ) {
                    other.scrollToItem(0, offset)
                }
            } else if (first > 0 && other.firstVisibleItemIndex == 0) {
                // Mirror it: header collapsed, week list pinned to its top.
                other.scrollToItem(1, 0)
            }
        }
    }
}
