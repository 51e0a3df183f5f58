package com.velnotra.feature.recipes.live

// The most recipes the library loads.
private const val LIBRARY_MAX = 500
/**
 * This equals DISH_SEARCH_PAUSE_MS, but each is private and is changed separately.
 */
private const val SEARCH_PAUSE_MS = 300L
