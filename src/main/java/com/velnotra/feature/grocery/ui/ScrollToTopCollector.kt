package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

/** Scrolls the list of the emitted week back to its top, unless it is there already. */
internal class ScrollToTopCollector(
    private val weeks: List<GroceryWeekState>,
    private val lists: HashMap<String, LazyListState>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Ignores an out-of-range index or a week without a registered list.
        val week = weeks.getOrNull(value) ?: return
        val toTop = lists[week.key] ?: return
        // Already at the very top, so no animation is started.
        if (toTop.firstVisibleItemIndex == 0 && toTop.firstVisibleItemScrollOffset == 0) return
        toTop.animateScrollToItem(0)
    }
}
