/*
 * Runs one camera capture at a time for the step store. shoot sets taking, saves into a file the
 * store supplies, then on the main executor either adds that file to the store or marks the
 * attempt failed.
 */
package com.velnotra.feature.recipes.cooksnap

import android.content.Context
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.LifecycleCameraController
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat

internal class Shooter(
    val controller: LifecycleCameraController,
    val store: StepStore,
) {
    var taking by mutableStateOf(false)
    var failed by mutableStateOf(false)

    fun shoot(context: Context) {
        // Ignores repeat calls while a capture is in flight, since taking is cleared only in one
        // of the two callbacks.
        if (taking) return
        taking = true
        // Clears any earlier failure before each new attempt.
        failed = false
        // Capture into a new file from the store; it is added to the store once saved.
        val out = store.newPhotoFile()
        val opts = ImageCapture.OutputFileOptions.Builder(out).build()
        controller.takePicture(
            opts,
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    store.addPhoto(out)
                    taking = false
                }
                override fun onError(e: ImageCaptureException) {
                    // On error the file is never added to the store.
                    taking = false
                    failed = true
                }
            },
        )
    }
}
