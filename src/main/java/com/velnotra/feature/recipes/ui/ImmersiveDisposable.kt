package com.velnotra.feature.recipes.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

// Shows the system bars again when the immersive effect is disposed.
internal class ImmersiveDisposable(private val bars: WindowInsetsControllerCompat) : DisposableEffectResult {
    /**
     * This runs when the effect leaves composition or its keys change, and the bars stay hidden
     * until then.
     */
    override fun dispose() {
        bars.show(WindowInsetsCompat.Type.systemBars())
    }
}
