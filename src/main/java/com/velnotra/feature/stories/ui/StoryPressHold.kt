package com.velnotra.feature.stories.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Body gesture that holds while pressed and releases on up, cancel or dispose.
 */
internal suspend fun PressGestureScope.holdWhilePressed(
    held: MutableState<Boolean>,
    offset: Offset,
) {
    held.value = true
    try {
        tryAwaitRelease()
    } finally {
        // Runs on release, on gesture cancel and on coroutine cancellation, so held never stays
        // true.
        held.value = false
    }
}
