package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** Один ингредиент рецепта. */
@Serializable
data class PublicRecipeIngredient(
    val name: String,
    val quantity: String?,
    val unit: String?,
    val part: String? = null,
)
