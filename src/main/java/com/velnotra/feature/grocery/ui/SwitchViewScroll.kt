package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/** Scrolls [list] to item [page], then back by the pinned height so the item
 *  sits just below it.
 */
internal class SwitchViewScroll(
    private val list: LazyListState,
    private val page: Int,
    private val pinnedPx: MutableIntState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Order matters, because `scrollBy` moves relative to where `scrollToItem` left the list.
        list.scrollToItem(page)
        // A negative delta moves the content down, so a 120px pinned height leaves 120px above
        // item `page`.
        list.scrollBy(-pinnedPx.intValue.toFloat())
    }
}
