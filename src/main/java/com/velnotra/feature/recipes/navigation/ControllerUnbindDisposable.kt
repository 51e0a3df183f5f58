package com.velnotra.feature.recipes.navigation

import androidx.camera.view.LifecycleCameraController
import androidx.compose.runtime.DisposableEffectResult

// Unbinds the camera controller when the camera screen is left.
private class ControllerUnbindDisposable(
    private val controller: LifecycleCameraController,
) : DisposableEffectResult {
    override fun dispose() {
        // Releases the camera bound to the lifecycle so it is not kept after leaving.
        controller.unbind()
    }
}
