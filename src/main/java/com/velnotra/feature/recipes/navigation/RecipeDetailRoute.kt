package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** Carries the recipe name + optional id. */
@Serializable
data class RecipeDetailRoute(val name: String, val id: String? = null)
