package com.velnotra.feature.recipes.live

import kotlinx.coroutines.delay

internal suspend fun RecipeLibraryViewModel.runSearch(q: String) {
    // Debounce non-blank queries; a blank query reloads right away.
    if (q.isNotBlank()) delay(300L)
    // Cancelling this coroutine during the delay means load is never reached.
    load(true)
}
