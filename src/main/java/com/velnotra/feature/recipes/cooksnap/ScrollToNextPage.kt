/*
 * Animates the pager to the page after its current one.
 */
package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToNextPage(pager: PagerState) =
    pager.animateScrollToPage(pager.currentPage + 1)
