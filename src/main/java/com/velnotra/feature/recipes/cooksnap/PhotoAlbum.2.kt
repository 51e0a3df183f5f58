package com.velnotra.feature.recipes.cooksnap

import android.Manifest
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve
import kotlinx.coroutines.launch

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
