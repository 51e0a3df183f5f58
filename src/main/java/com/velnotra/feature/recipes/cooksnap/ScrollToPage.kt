/*
 * Jumps the pager straight to the given page, without animation.
 */
package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPage(pager: PagerState, index: Int) =
    pager.scrollToPage(index)
