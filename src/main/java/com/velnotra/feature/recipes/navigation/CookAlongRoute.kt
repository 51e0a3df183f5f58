package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** The cook-along screen. */
@Serializable
data object CookAlongRoute
