package com.velnotra.feature.recipes.live

/** How many uploads may run at once. */
private const val UPLOADS_AT_ONCE = 3
private const val MAX_PHOTOS = 20

// How long to wait after the last keystroke before searching for dishes.
private const val DISH_SEARCH_PAUSE_MS = 300L
// How many dish suggestions to offer.
private const val DISH_SUGGESTIONS = 5
private const val MIN_DISH_QUERY = 2
