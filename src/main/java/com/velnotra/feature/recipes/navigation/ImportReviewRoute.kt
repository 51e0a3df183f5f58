package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/**
 * The review step of the import flow.
 *
 * @param fromNote `true` when reviewing a note rather than a recipe. Defaults to `false`.
 */
@Serializable
data class ImportReviewRoute(val fromNote: Boolean = false)
