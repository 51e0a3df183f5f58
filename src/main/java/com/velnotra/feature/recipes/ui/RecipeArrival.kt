package com.velnotra.feature.recipes.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Process-wide arrival signal held in Compose state, so it can be shared across screens.
 */
public object RecipeArrival {
    /** Non-null identifies one arrival; observers react when it changes. */
    public var key: String? by mutableStateOf(null)

    /** The pill text for the current arrival. */
    public var pill: String? by mutableStateOf(null)
}
