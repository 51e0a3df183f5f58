package com.velnotra.feature.recipes.cooksnap

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.velnotra.feature.recipes.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.velnotra.model.text.resolve
import kotlinx.coroutines.launch

/** Copies saved cook photos into the system gallery, in a Pictures album folder named by
 *  [R.string.cook_album_name]. Best-effort; the original photos stay where they are. */
object PhotoAlbum {

    /** True below API 29 when the public-Pictures write permission isn't granted
     *  (from API 29 on, MediaStore writes need no permission). */
    fun needsPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < 29 &&
            ContextCompat.checkSelfPermission(context, PERMISSION) !=
            PackageManager.PERMISSION_GRANTED

    /** Saves [paths] into the album; returns how many were saved. A file that fails to save
     *  is counted as not saved. */
    suspend fun save(context: Context, paths: List<String>): Int = withContext(Dispatchers.IO) {
        // Files are saved one by one. An exception from one file counts it as unsaved and does not
        // stop the rest.
        paths.count { path -> runCatching { saveOne(context.applicationContext, File(path)) }.getOrDefault(false) }
    }

    const val PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE

    private fun saveOne(context: Context, file: File): Boolean {
        // Missing or empty files are skipped, so no empty gallery entry is created.
        if (!file.exists() || file.length() == 0L) return false
        val album = context.getString(R.string.cook_album_name)
        // The name always ends in .jpg whatever the source extension. For example, step-17.jpg
        // becomes <album>-step-17.jpg.
        val name = "$album-${file.nameWithoutExtension}.jpg"
        // Q is API 29, the same cutoff needsPermission uses.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + album)
                put(MediaStore.MediaColumns.IS_PENDING, 1)  // hidden until fully written — scanners then never index a half-copied file
            }
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return false
            // A null stream leaves written false. Otherwise copyTo's byte count makes the result
            // non-null.
            // A copy that throws partway also leaves written false.
            val written = runCatching {
                resolver.openOutputStream(uri)?.use { out ->
                    file.inputStream().use { input -> input.copyTo(out) }
                } != null
            }.getOrDefault(false)
            if (written) {
                // releasing the pending flag is what makes the item visible (and indexed) in the gallery
                resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
            } else {
                // Drops the pending row so no invisible placeholder is left in MediaStore.
                resolver.delete(uri, null, null)
            }
            written
        } else {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album).apply { mkdirs() }
            val out = File(dir, name)
            // Replaces any earlier copy with the same name.
            file.copyTo(out, overwrite = true)
            // The scan is asynchronous and not awaited. True is returned before the gallery has
            // indexed the file.
            MediaScannerConnection.scanFile(context, arrayOf(out.absolutePath), arrayOf("image/jpeg"), null)
            true
        }
    }
}

/**
 * Returns an action that saves the current cook session's step photos to the photo album,
 * asking for the storage permission first where [PhotoAlbum.needsPermission] says so.
 */
@Composable
fun rememberKeepCookPhotos(): () -> Unit {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val keep: () -> Unit = remember(scope, context) {
        {
            scope.launch {
                // The session is read when the action runs, not when composed. With no session the
                // list is empty, so nothing is saved and the message reports 0 of 0.
                val files = CookSessions.current.value?.steps.orEmpty().map { it.photo }
                val saved = PhotoAlbum.save(context, files)
                Toast.makeText(
                    context,
                    menuPhotosSaved(saved, files.size).resolve(context.resources),
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    }
    // On grant, the same save action runs; on denial, only a message is shown.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            keep()
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.cook_leave_photos_denied),
                Toast.LENGTH_LONG,
            ).show()
        }
    }
    // The permission check runs on every tap, so a grant or revoke made between taps is honoured.
    return remember(context, launcher, keep) {
        {
            if (PhotoAlbum.needsPermission(context)) {
                launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                keep()
            }
        }
    }
}
