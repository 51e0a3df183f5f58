/*
 * Argument-free serializable singleton, usable as a type-safe recipes navigation destination.
 */
package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

@Serializable
data object RecipesRoute
