package com.velnotra.model.meal

import com.velnotra.model.Difficulty

/**
 * The edit-form state for a recipe.
 *
 * [photo] and [checks] hold an action rather than a value; both default to keeping what is there.
 */
public data class RecipeDraft(
    val name: String,
    val description: String? = null,
    val instructions: String? = null,
    val notes: String? = null,
    val prepMinutes: Int? = null,
    val cookMinutes: Int? = null,
    val servings: Int? = null,
    val difficulty: Difficulty? = null,
    val categoryIds: List<String> = emptyList(),
    val ingredients: List<IngredientInput> = emptyList(),
    val sourceUrl: String? = null,
    val photo: PhotoChange = PhotoChange.Keep,
    val checks: ChecksChange = ChecksChange.Keep,
    val writtenByYou: Boolean = false,
    /** Preparation steps grouped into sections; null means [instructions] is edited flat. */
    val stepParts: List<StepPart>? = null,
    val photos: List<NewRecipePhoto> = emptyList(),
)
