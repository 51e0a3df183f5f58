package com.velnotra.feature.recipes.navigation

import android.content.Context
import android.net.Uri
import com.velnotra.model.meal.ScanPhoto
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Any failure while reading the file (including a missing context) yields null.
internal suspend fun readPhotoFromPath(app: Context?, path: String): ScanPhoto? = withContext(Dispatchers.IO) {
    // runCatching also catches CancellationException, so cancellation here returns null instead of
    // propagating.
    runCatching { readForUpload(app!!, Uri.fromFile(File(path))) }.getOrNull()
}
