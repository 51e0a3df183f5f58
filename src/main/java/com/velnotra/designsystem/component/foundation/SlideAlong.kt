/*
 * Builds the ContentTransform that AnimatedContent uses between states, pairing a horizontal slide
 * with a fade. All timings come from the given VelnoTraMotion. When reduced is true, nothing
 * animates on enter or exit. Otherwise, old and new content slide a third of their width in the
 * same direction, and the incoming fade waits half the quick duration.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntOffset
import com.velnotra.designsystem.token.VelnoTraMotion

/**
 * Directional slide + fade pair for AnimatedContent: forward enters from the
 * trailing edge, backward from the leading edge.
 *
 * [forward] flips the slide direction; [reduced] collapses the transition to
 * an instant cut.
 */
fun <S> AnimatedContentTransitionScope<S>.slideAlong(
    forward: Boolean,
    motion: VelnoTraMotion,
    reduced: Boolean,
): ContentTransform =
    if (reduced) {
        EnterTransition.None togetherWith ExitTransition.None using
            SizeTransform(clip = false)
    } else {
        // Both slides share this one offset spec, so they move together. For example, 300 px-wide
        // content moving forward enters from +100 px while the old content leaves toward -100 px.
        val spec = tween<IntOffset>(
            durationMillis = motion.emphasized,
            easing = motion.easeStandard,
        )
        (
            fadeIn(tween(motion.standard, motion.quick / 2, motion.easeEnter)) + slideInHorizontally(spec) { if (forward) it / 3 else -it / 3 }
            ) togetherWith
            (
                fadeOut(tween(motion.quick, easing = motion.easeExit)) + slideOutHorizontally(spec) { if (forward) -it / 3 else it / 3 }
                ) using
            // With clip set to false, sliding content can draw outside the container while its
            // size animates.
            SizeTransform(clip = false)
    }
