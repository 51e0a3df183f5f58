package com.velnotra.app

import com.velnotra.domain.recipe.RecipeTracker

// Collects added recipes into the notifier; the shared flow never completes.
internal suspend fun collectRecipeAdded(tracker: RecipeTracker, container: AppContainer) {
    val notifier = RecipeAddedNotifier(tracker, container)
    // Returns only when the flow ends or the coroutine is cancelled.
    tracker.added.collect(notifier)
}
