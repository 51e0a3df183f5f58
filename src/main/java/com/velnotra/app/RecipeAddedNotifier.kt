package com.velnotra.app

import com.velnotra.domain.recipe.RecipeTracker
import kotlinx.coroutines.flow.FlowCollector

// Shows a ready notification for each added recipe unless the library is in view.
internal class RecipeAddedNotifier(
    private val tracker: RecipeTracker,
    private val container: AppContainer
) : FlowCollector<RecipeTracker.Added> {
    override suspend fun emit(added: RecipeTracker.Added) {
        // This is read at each emission, so opening the library stops later notifications without
        // resubscribing.
        if (!tracker.libraryInView.value) {
            RecipeReadyNotifications.show(container.appContext, added)
        }
    }
}
