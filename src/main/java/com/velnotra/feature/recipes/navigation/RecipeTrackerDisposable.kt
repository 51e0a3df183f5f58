/*
 * Cleans up a Compose disposable effect: on dispose it detaches the lifecycle observer and resets
 * the tracker's libraryInView flag to false, so the library no longer counts as shown.
 */
package com.velnotra.feature.recipes.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.velnotra.domain.recipe.RecipeTracker

internal class RecipeTrackerDisposable(
    private val lifecycle: Lifecycle,
    private val watch: LifecycleEventObserver,
    private val tracker: RecipeTracker,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(watch)
        tracker.libraryInView.value = false
    }
}
