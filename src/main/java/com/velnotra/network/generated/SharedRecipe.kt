/*
 * Serializable recipe record holding name, ingredients, step parts, timings, servings and
 * categories, for exchange over the network.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Only stepParts has a default, so decoding can omit it, while the other nullable fields need no
 * default.
 */
@Serializable
data class SharedRecipe(
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val ingredients: List<SharedIngredient>,
    val instructions: String?,
    val stepParts: List<StepPartDto>? = null,
    val notes: String?,
    val prepTimeMinutes: Int?,
    val cookTimeMinutes: Int?,
    val servings: Int?,
    val categories: List<String>
)
