/*
 * Serializable shared-recipe summary; image and difficulty may be null, categories and mealRef
 * required.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharedRecipeSummaryDto(
    val name: String,
    val imageUrl: String?,
    val categories: List<String>,
    val difficulty: String?,
    val mealRef: String,
)
