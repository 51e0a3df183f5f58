package com.velnotra.feature.plan.live

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * A [LifecyclePauseOrDisposeEffectResult] that does nothing on pause or dispose.
 */
class PauseOrDisposeEffect(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    /**
     * The library calls this on each pause and on dispose, so it may run many times.
     */
    override fun runPauseOrOnDisposeEffect() = Unit
}
