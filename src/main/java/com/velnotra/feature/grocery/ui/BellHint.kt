package com.velnotra.feature.grocery.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A one-time hint: the first [shown] while [pending] clears it and calls
 * [done]; later calls do nothing.
 */
class BellHint(
    pending: Boolean,
    private val done: () -> Unit,
) {
    var pending: Boolean by mutableStateOf(pending)
        private set

    /**
     * Can be called repeatedly: done runs at most once, and never if created not pending.
     */
    fun shown() {
        if (!pending) return
        pending = false
        done()
    }
}
