package com.velnotra.feature.recipes.navigation

import android.content.Context
import android.net.Uri
import com.velnotra.model.meal.ScanPhoto
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the file at [path] for upload on the IO dispatcher. Any failure comes back null.
 */
internal suspend fun loadScanPhoto(app: Context?, path: String): ScanPhoto? =
    withContext(Dispatchers.IO) {
        // A null context fails at app!! and, like any read error, returns null instead of
        // throwing.
        runCatching { readForUpload(app!!, Uri.fromFile(File(path))) }.getOrNull()
    }
