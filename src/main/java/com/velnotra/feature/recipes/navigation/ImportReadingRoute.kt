package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** The reading step of the import flow. */
@Serializable
data object ImportReadingRoute
