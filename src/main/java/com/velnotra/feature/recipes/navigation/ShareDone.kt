/*
 * Shows a toast for each UiText the share view model emits on done, resolving it with the current
 * Resources; the call suspends for as long as the flow is collected.
 */
package com.velnotra.feature.recipes.navigation

import android.content.res.Resources
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.feature.recipes.live.ShareRecipeViewModel

internal suspend fun collectShareDone(
    share: ShareRecipeViewModel,
    toasts: ToastHostState,
    resourcesDelegate: androidx.compose.runtime.State<Resources>,
) {
    share.done.collect(
        UiTextToastCollector(
            toasts = toasts,
            resourcesDelegate = resourcesDelegate,
        ),
    )
}
