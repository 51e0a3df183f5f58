/*
 * Pairs a lifecycle with one of its observers as a Compose effect result, so disposing the effect
 * removes that observer from the lifecycle.
 */
package com.velnotra.feature.recipes.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Nu mai urmărim lifecycle-ul când ecranul iese din compoziție.
        lifecycle.removeObserver(observer)
    }
}
