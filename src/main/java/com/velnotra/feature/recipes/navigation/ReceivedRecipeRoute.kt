package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** Route arg for a single received recipe. */
@Serializable
data class ReceivedRecipeRoute(val id: String)
