package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the recipes list back to its first item. */
internal suspend fun scrollListToTop(list: LazyListState) {
    // Suspends until the animation ends; cancelling the calling coroutine stops it midway.
    list.animateScrollToItem(0)
}
