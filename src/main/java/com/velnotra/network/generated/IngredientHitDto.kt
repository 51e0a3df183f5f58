/*
 * Serializable value holding an ingredient's slug, name and recipe count, all required when
 * decoding.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class IngredientHitDto(val slug: String, val name: String, val recipeCount: Int)
