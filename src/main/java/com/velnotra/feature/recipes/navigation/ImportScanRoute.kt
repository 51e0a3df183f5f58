package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** The scan step of the import flow. */
@Serializable
data object ImportScanRoute
