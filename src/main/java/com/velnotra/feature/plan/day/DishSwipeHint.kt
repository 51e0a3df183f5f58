package com.velnotra.feature.plan.day

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The dish swipe hint: pending until shown once, then `done` records it. */
class DishSwipeHint(pending: Boolean, private val done: () -> Unit) {
    var pending by mutableStateOf(pending)
        private set

    /** The hint has been shown; it is no longer pending. */
    fun shown() {
        // Repeat calls do nothing, so `done` runs at most once per instance.
        if (!pending) return
        pending = false
        done()
    }
}
