/*
 * Holds one family-library recipe with its full content, and derives its list of steps from the
 * instructions text.
 */
package com.velnotra.model.family

import com.velnotra.model.Difficulty
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeIngredient

/** A recipe as seen in the family library, with its full content. */
data class SharedRecipe(
    val ref: String,
    val name: String,
    val photoUrl: String?,
    val categories: List<String>,
    val difficulty: Difficulty?,
    val description: String?,
    val ingredients: List<RecipeIngredient>,
    val instructions: String?,
    val notes: String?,
    val prepMinutes: Int?,
    val cookMinutes: Int?,
    val servings: Int?,
) {
    /**
     * This has no backing field, so the split runs again on each access and is not stored. How the
     * text is split, including a null one, depends on RecipeDetails.splitSteps.
     */
    val steps: List<String> get() = RecipeDetails.splitSteps(instructions)
}
