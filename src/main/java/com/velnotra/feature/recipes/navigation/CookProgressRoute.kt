package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** Progress screen of the cook flow. */
@Serializable data object CookProgressRoute
