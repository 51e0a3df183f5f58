package com.velnotra.feature.stories.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.compose.runtime.DisposableEffectResult

// Detaches the screen's lifecycle observer when the effect leaves composition.
class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * The same observer instance that was added must be removed, or it stays registered.
     */
    override fun dispose() = lifecycle.removeObserver(observer)
}
