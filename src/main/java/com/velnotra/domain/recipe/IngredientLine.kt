package com.velnotra.domain.recipe

/**
 * The form state of one ingredient-editor line.
 */
data class IngredientLine(
    val quantity: String = "",
    val unit: String = "",
    val name: String = "",
    val part: String = "",
)
