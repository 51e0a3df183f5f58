/*
 * A Compose effect result that undoes a status-bar appearance change.
 */
package com.velnotra.feature.plan.planner

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

class StatusBarAppearanceRestore(
    private val bars: WindowInsetsControllerCompat,
    private val before: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        // Writes back the saved light-status-bar flag, overriding any change made while the effect
        // ran.
        bars.isAppearanceLightStatusBars = before
    }
}
