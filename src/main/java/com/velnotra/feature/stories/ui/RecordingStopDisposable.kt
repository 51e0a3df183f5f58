package com.velnotra.feature.stories.ui

import androidx.camera.video.Recording
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * The state is read when disposed, so the latest recording is stopped; null is skipped.
 */
class RecordingStopDisposable(
    private val recordingState: MutableState<Recording?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Leaving the screen mid-recording must not leak the recording:
        // stop it.
        recordingState.value?.stop()
    }
}
