/*
 * Animates the pager one page past its current page, suspending until the scroll ends.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(pager: PagerState) {
    pager.animateScrollToPage(pager.currentPage + 1)
}
