/*
 * Carries a dish name and an optional recipe reference, null when omitted.
 */
package com.velnotra.feature.profile.ui

data class ReadOnlyDishUi(
    val name: String,
    val recipeRef: String? = null,
)
