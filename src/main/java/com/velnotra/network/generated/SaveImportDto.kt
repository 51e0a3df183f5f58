package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Save a previously-imported draft as a recipe.
 */
@Serializable
data class SaveImportDto (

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

    /* List of category IDs */    val categoryIds: List<String>? = null,

    val ingredients: List<IngredientInputDto>? = null,

    val imageUploadId: String? = null,

    val inLibrary: Boolean? = null,

    val writtenByYou: Boolean? = null

)
