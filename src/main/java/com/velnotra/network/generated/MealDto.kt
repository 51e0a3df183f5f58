/*
 * Holds one meal as exchanged over the network, with nested dto types for photos, ingredients,
 * categories and users, and timestamps kept as unparsed strings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * The generated serializer treats only the five properties given a null default as optional; under
 * default Json settings, the other nullable properties must still appear in the input, even if
 * null.
 */
@Serializable
public data class MealDto(
    val id: String,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val photos: List<MealPhotoDto>,
    val ingredients: List<IngredientDto>,
    val instructions: String?,
    val stepParts: List<StepPartDto>? = null,
    val notes: String?,
    val prepTimeMinutes: Int?,
    val cookTimeMinutes: Int?,
    val servings: Int?,
    val difficulty: DifficultyDto?,
    val sourceType: MealSourceTypeDto,
    val sourceUrl: String?,
    val importedFrom: RecipeImportSourceDto? = null,
    val about: MealAboutDto? = null,
    val sourcePhotoUrl: String? = null,
    val checks: MealChecksDto? = null,
    val lastCookedDate: String?,
    val plannedCount: Int,
    val inLibrary: Boolean,
    val categories: List<CategoryRefDto>,
    val status: MealStatusDto,
    val visibility: VisibilityDto,
    val publicUrl: String?,
    val isFavorite: Boolean,
    val createdBy: UserRefDto,
    val updatedBy: UserRefDto,
    val createdAt: String,
    val updatedAt: String,
    val archivedAt: String?,
)
