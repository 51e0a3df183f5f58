/*
 * CameraX calls this with either the saved result or an error, and it writes the outcome into
 * Compose state shared with the camera screen.
 */
package com.velnotra.feature.stories.ui

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.compose.runtime.MutableState
import com.velnotra.feature.stories.R
import java.io.File

// Clears the busy flag and reports either the saved photo or an error message.
class PhotoSavedCallback(
    private val onTaken: (ShotTaken) -> Unit,
    private val file: File,
    private val busy: MutableState<Boolean>,
    private val problem: MutableState<Int?>,
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        busy.value = false
        // The URI is built from the target file rather than from output, so it is a file scheme
        // string.
        onTaken(ShotTaken.Photo(Uri.fromFile(file).toString()))
    }

    override fun onError(exception: ImageCaptureException) {
        busy.value = false
        // Only a string resource id is stored, and the exception itself is dropped.
        problem.value = R.string.stories_camera_photo_failed
    }
}
