package com.velnotra.model.meal

/**
 * One ingredient line of a recipe. [part] names the section the line sits under, or is null.
 */
public data class RecipeIngredient(
    val name: String,
    val quantity: String?,
    val unit: String?,
    val part: String? = null,
)
