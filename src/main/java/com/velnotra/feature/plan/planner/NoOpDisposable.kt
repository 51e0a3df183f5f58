/*
 * A Compose disposable-effect result whose dispose does nothing, for effects that need no cleanup.
 */
package com.velnotra.feature.plan.planner

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
