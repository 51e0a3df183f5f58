package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the recipe-detail LazyColumn so the item at [stepsItem] is at the top. */
internal suspend fun scrollToStep(list: LazyListState, stepsItem: Int) { list.animateScrollToItem(stepsItem) }
