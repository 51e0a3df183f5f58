/*
 * Asks the given RecipeTracker to refresh and does nothing else.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.domain.recipe.RecipeTracker

internal suspend fun runWatchImport(tracker: RecipeTracker) {
    tracker.refresh()
}
