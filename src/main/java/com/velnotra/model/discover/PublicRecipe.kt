/*
 * Carries a public recipe's content as plain values, with the instruction text kept raw and the
 * step list derived from it each time it is read.
 */
package com.velnotra.model.discover

import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeIngredient
import com.velnotra.model.meal.StepPart

/** A public recipe with its ingredients, instructions and media. */
data class PublicRecipe(
    val publicId: String,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val ingredients: List<RecipeIngredient>,
    val instructions: String?,
    val notes: String?,
    val prepMinutes: Int?,
    val cookMinutes: Int?,
    val servings: Int?,
    val videoUrl: String? = null,
    val stepParts: List<StepPart> = emptyList(),
    /** step index → photo URL. */
    val stepPhotos: Map<Int, String> = emptyMap(),
    val views: Int? = null,
    val shareUrl: String? = null,
) {
    /**
     * This is a getter, so RecipeDetails.splitSteps runs again on every access, and the result is
     * never cached.
     */
    val steps: List<String> get() = RecipeDetails.splitSteps(instructions)
}
