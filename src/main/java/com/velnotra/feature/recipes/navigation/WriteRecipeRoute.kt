package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

// Ruta ecranului „Scrie o rețetă”.
@Serializable
data object WriteRecipeRoute
