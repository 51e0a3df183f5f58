package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** The arrange step. */
@Serializable
data class CookArrangeRoute(
    /** Which page to land on. */
    val page: Int = 0,
    /** Came from the recipe form. */
    val fromForm: Boolean = false,
    /** Arranging an existing recipe rather than a new one. */
    val editing: Boolean = false,
)
