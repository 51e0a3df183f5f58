package com.velnotra.designsystem.component.shell

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Hides the bar on scroll-down, reveals on scroll-up (the swipe-to-hide pattern). Attach
 * `connection` to the scroll container via `nestedScroll` and read [shown].
 */
class HideOnScroll(private val threshold: Float) {
    /**
     * Signed total of consumed scroll in the current direction: negative for downward content
     * scroll, positive for upward.
     */
    private var run = 0f

    var shown by mutableStateOf(true)
        private set

    val connection = object : NestedScrollConnection {
        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
            val dy = consumed.y
            // Skipping unconsumed passes keeps the run intact at list edges.
            if (dy == 0f) return Offset.Zero
            // Accumulate while the direction holds; restart the run when it flips.
            run = if ((dy < 0) == (run < 0)) run + dy else dy
            if (run < -threshold) shown = false
            // Reveal needs only half the hide distance: threshold 100 hides after 100px down,
            // shows after 50px up.
            if (run > threshold / 2) shown = true
            return Offset.Zero
        }
    }

    /**
     * Clearing run stops an old downward run from hiding again at once.
     */
    fun show() { shown = true; run = 0f }
}
