package com.velnotra.feature.recipes.navigation

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * The first time a cooking starts, ask to show its notification.
 * On Android 13+ that notification needs asking for.
 */
@Suppress("ParameterWrapping")
internal suspend fun NotificationPermissionWatcher(
    live: LiveRecipes,
    context: Context,
    askToNotify: ManagedActivityResultLauncher<String, Boolean>,
    askedToNotify: MutableState<Boolean>,
) {
    // With no tracker this returns at once and never asks. Otherwise it collects until cancelled.
    live.tracker?.making?.collect(
        NotificationPermissionCollector(
            context = context,
            askToNotify = askToNotify,
            askedToNotify = askedToNotify,
        ),
    )
}
