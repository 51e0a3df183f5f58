package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

/**
 * Display a recipe in an other people list (shared recipes)
 *
 * @param name - recipe name
 * @param shareId - optional shareId
 */
@Serializable
data class SharedRecipeRoute(
    val familyName: String,
    val name: String,
    val shareId: String? = null,
    val ref: String? = null,
)
