package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

/**
 * Display a list of recipes for a family (shared list)
 *
 * @param familyName - family name
 * @param shareId - optional shareId
 */
@Serializable
data class SharedRecipesRoute(
    val familyName: String,
    val shareId: String? = null,
)
