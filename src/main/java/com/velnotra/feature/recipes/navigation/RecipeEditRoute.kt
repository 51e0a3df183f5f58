/*
 * Carries two optional strings, name and id, both defaulting to null, serializable with
 * kotlinx.serialization.
 */
package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

@Serializable
internal data class RecipeEditRoute(
    val name: String? = null,
    val id: String? = null,
)
