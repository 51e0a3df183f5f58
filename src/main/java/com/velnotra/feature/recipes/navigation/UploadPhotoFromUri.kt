/*
 * Reads the photo behind a URI for upload, on the IO dispatcher.
 */
package com.velnotra.feature.recipes.navigation

import android.content.Context
import android.net.Uri
import com.velnotra.model.meal.ScanPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun uploadPhotoFromUri(app: Context?, uri: Uri): ScanPhoto = withContext(Dispatchers.IO) {
    // A null context or a null read result throws here instead of returning null.
    readForUpload(app!!, uri)!!
}
