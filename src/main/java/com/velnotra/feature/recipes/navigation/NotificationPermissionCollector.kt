/*
 * Collects the recipes currently being made and may ask once for the notification permission. It
 * asks only when some recipe is at the Starting stage, the device runs Android 13 or later, and
 * the permission is not yet granted. The shared askedToNotify state records that the request was
 * made.
 */
package com.velnotra.feature.recipes.navigation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.velnotra.domain.recipe.RecipeTracker
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationPermissionCollector(
    private val context: Context,
    private val askToNotify: ManagedActivityResultLauncher<String, Boolean>,
    private val askedToNotify: MutableState<Boolean>,
) : FlowCollector<List<RecipeTracker.Making>> {
    override suspend fun emit(value: List<RecipeTracker.Making>) {
        // Once the flag is true, every later list is ignored, whatever the user answered.
        if (!askedToNotify.value) {
            // A list with no Starting entry, including an empty one, leaves the flag unset, so the
            // check runs again on the next list.
            if (value.none { it.stage == RecipeTracker.Stage.Starting }) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // The flag is set only when a request is actually launched. On older Android, or
                // when the permission is already granted, it stays false.
                askedToNotify.value = true
                askToNotify.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}
