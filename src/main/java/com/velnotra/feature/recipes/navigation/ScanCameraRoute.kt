package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

// Ruta ecranului cu cameră pentru fotografierea unei rețete.
@Serializable
data object ScanCameraRoute
