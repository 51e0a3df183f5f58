package com.velnotra.feature.recipes.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult

// Stops the orientation listener and puts the activity back in portrait.
internal class RotationPolicyDisposable(
    private val upright: UprightOrientationListener?,
    private val activity: Activity,
) : DisposableEffectResult {
    override fun dispose() {
        // The listener is disabled before portrait is forced so that onUpright can't fire after
        // disposal.
        upright?.disable()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
