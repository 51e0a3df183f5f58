package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** The edit step of the import flow. */
@Serializable
data object ImportEditRoute
