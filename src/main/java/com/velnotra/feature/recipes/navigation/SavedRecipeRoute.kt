/*
 * Argument-free serializable singleton, usable as a type-safe saved-recipe navigation destination.
 */
package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SavedRecipeRoute
