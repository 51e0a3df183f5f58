/*
 * Holds one recipe section: an optional title, its ingredients, and its numbered steps.
 */
package com.velnotra.model.meal

data class RecipePartBlock(
    val title: String?,
    val ingredients: List<RecipeIngredient>,
    val steps: List<NumberedStep>,
)
