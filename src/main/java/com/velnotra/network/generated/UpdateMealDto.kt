package com.velnotra.network.generated

import com.velnotra.network.serialization.Patch
import kotlinx.serialization.Serializable

/**
 * Partial update of a meal. Fields left at [Patch.Keep] or null are their defaults and are
 * not encoded unless the encoder writes defaults.
 */
@Serializable
data class UpdateMealDto(
    val description: Patch<String?> = Patch.Keep,
    val instructions: Patch<String?> = Patch.Keep,
    /** Structured recipe steps. */
    val stepParts: Patch<List<StepPartDto>?> = Patch.Keep,
    val notes: Patch<String?> = Patch.Keep,
    val prepTimeMinutes: Patch<Int?> = Patch.Keep,
    val cookTimeMinutes: Patch<Int?> = Patch.Keep,
    val servings: Patch<Int?> = Patch.Keep,
    val difficulty: Patch<DifficultyDto?> = Patch.Keep,
    val sourceUrl: Patch<String?> = Patch.Keep,
    val name: String? = null,
    val categoryIds: List<String>? = null,
    val ingredients: List<IngredientInputDto>? = null,
    val imageUploadId: Patch<String?> = Patch.Keep,
    val inLibrary: Boolean? = null,
    val checks: Patch<MealChecksDto?> = Patch.Keep,
)
