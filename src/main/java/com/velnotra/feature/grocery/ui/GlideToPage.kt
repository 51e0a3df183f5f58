/*
 * Animates a PagerState to one fixed page with the given tween, via a suspend invoke.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

/** Animates the pager to [page] with [glide]. */
internal class GlideToPage(
    private val pager: PagerState,
    private val page: Int,
    private val glide: TweenSpec<Float>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A zero offset fraction ends with the page fully aligned; suspends until the animation
        // finishes.
        pager.animateScrollToPage(page = page, pageOffsetFraction = 0f, animationSpec = glide)
    }
}
