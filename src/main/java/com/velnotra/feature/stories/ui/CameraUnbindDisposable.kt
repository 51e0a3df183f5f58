/*
 * Unbinds the camera controller from its lifecycle when the owning Compose effect is disposed,
 * releasing the camera.
 */
package com.velnotra.feature.stories.ui

import androidx.camera.view.LifecycleCameraController
import androidx.compose.runtime.DisposableEffectResult

class CameraUnbindDisposable(
    private val controller: LifecycleCameraController,
) : DisposableEffectResult {
    override fun dispose() = controller.unbind()
}
