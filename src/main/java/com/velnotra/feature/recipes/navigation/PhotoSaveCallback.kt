/*
 * Handles the result of a CameraX photo save into a file: on success it turns the file into a
 * content Uri and hands it to onPhoto, and on failure it clears the taking flag and sets a
 * localized error message.
 */
package com.velnotra.feature.recipes.navigation

import android.content.Context
import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import com.velnotra.feature.recipes.R
import java.io.File

private class PhotoSaveCallback(
    private val onPhoto: (Uri) -> Unit,
    private val context: Context,
    private val file: File,
    private val taking: MutableState<Boolean>,
    private val problem: MutableState<String?>,
) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        // FileProvider folosește exact "<pachet>.photos"
        val uri = FileProvider.getUriForFile(
            context, "${context.packageName}.photos", file,
        )
        onPhoto(uri)
    }

    override fun onError(e: ImageCaptureException) {
        // Only this error path resets taking; the success path leaves it unchanged.
        taking.value = false
        problem.value = context.getString(R.string.recipes_scan_failed)
    }
}
