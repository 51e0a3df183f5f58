/*
 * Holds a publicly shared recipe as a serializable value, decoded together with its nested
 * ingredient, step and photo types.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * By default, decoding needs every property that has no default value, even nullable ones; only
 * stepParts, stepPhotos, views and shareUrl may be left out.
 */
@Serializable
data class PublicRecipe(
    val publicId: String,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val ingredients: List<PublicRecipeIngredient>,
    val instructions: String?,
    val stepParts: List<StepPartDto>? = null,
    val stepPhotos: List<PublicRecipeStepPhoto>? = null,
    val notes: String?,
    val prepTimeMinutes: Int?,
    val cookTimeMinutes: Int?,
    val servings: Int?,
    val categories: List<String>,
    val videoUrl: String?,
    val views: Int? = null,
    val shareUrl: String? = null,
)
