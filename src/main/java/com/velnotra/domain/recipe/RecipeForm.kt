/*
 * Holds a recipe form's values as a data class; every field has a default, so RecipeForm() builds
 * an empty form.
 */
package com.velnotra.domain.recipe

import com.velnotra.model.Difficulty
import com.velnotra.model.meal.StepPart

/**
 * Prep, cook and serves are kept as strings, while difficulty, sourceUrl and stepParts default to
 * null rather than to empty values.
 */
data class RecipeForm(
    val name: String = "",
    val description: String = "",
    val categoryIds: List<String> = emptyList(),
    val prep: String = "",
    val cook: String = "",
    val serves: String = "",
    val ingredients: List<IngredientLine> = emptyList(),
    val steps: List<String> = emptyList(),
    val notes: String = "",
    val difficulty: Difficulty? = null,
    val sourceUrl: String? = null,
    val stepParts: List<StepPart>? = null,
)
