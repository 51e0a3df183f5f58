/*
 * Describes a shared family recipe as a kotlinx.serialization data class, nesting ingredient and
 * step-part DTOs.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Only stepParts has a default, so under default Json settings it alone may be missing from input;
 * the other nullable fields must appear, even as null.
 */
@Serializable
data class SharedFamilyRecipeDto(
    val name: String,
    val imageUrl: String?,
    val categories: List<String>,
    val difficulty: String?,
    val mealRef: String,
    val description: String?,
    val ingredients: List<SharedFamilyIngredientDto>,
    val instructions: String?,
    val stepParts: List<StepPartDto>? = null,
    val notes: String?,
    val prepTimeMinutes: Int?,
    val cookTimeMinutes: Int?,
    val servings: Int?,
)
