package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

// Snaps a partly scrolled header: back to the top when less than half of it
// is scrolled away, past it otherwise.
internal class HeaderSnapAction(
    private val list: LazyListState,
    private val headerPx: MutableIntState,
) {
    /**
     * Returns at once when no header height is known yet (0), since there is nothing to snap.
     */
    suspend operator fun invoke(value: Boolean) {
        if (headerPx.intValue == 0) return
        // Wait briefly before reading the scroll position.
        delay(90)
        val offset = list.firstVisibleItemScrollOffset
        // A drag or fling that started during the wait wins, and no snap is made.
        if (list.isScrollInProgress) return
        // Snaps only while item 0 is partly scrolled, with the offset strictly between 0 and the
        // header height.
        if (list.firstVisibleItemIndex != 0 || offset <= 0 ||
            offset >= headerPx.intValue
        ) {
            return
        }

        try {
            // With a 200px header, offset 99 goes back to the top and offset 100 goes past the
            // header.
            if (offset < headerPx.intValue / 2) {
                list.animateScrollToItem(0)
            } else {
                list.animateScrollToItem(1)
            }
        } catch (e: CancellationException) {
            // Another scroll took over the list — leave it where they put it.
            currentCoroutineContext().ensureActive()
        }
    }
}
