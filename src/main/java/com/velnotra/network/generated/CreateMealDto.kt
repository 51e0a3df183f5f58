/*
 * Describes the serializable payload for creating a meal: only name is required, and every other
 * field defaults to null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding accept JSON missing any key but name, and default Json settings omit
 * those defaults when encoding.
 */
@Serializable
data class CreateMealDto (
    val description: String? = null,
    val instructions: String? = null,
    val stepParts: List<StepPartDto>? = null,
    val notes: String? = null,
    val prepTimeMinutes: Int? = null,
    val cookTimeMinutes: Int? = null,
    val servings: Int? = null,
    val difficulty: DifficultyDto? = null,
    val sourceUrl: String? = null,
    val name: String,
    val categoryIds: List<String>? = null,
    val ingredients: List<IngredientInputDto>? = null,
    val imageUploadId: String? = null,
    val photos: List<NewMealPhotoDto>? = null,
    val inLibrary: Boolean? = null
)
