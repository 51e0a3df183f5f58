/*
 * Animates the pager to the index passed as last, suspending until the scroll ends.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToLastPage(pager: PagerState, last: Int) {
    pager.animateScrollToPage(last)
}
