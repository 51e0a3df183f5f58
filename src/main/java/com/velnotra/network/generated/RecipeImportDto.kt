/*
 * Holds one recipe import as serializable JSON: its source, status, a free-form JSON proposal,
 * image links, failure details, the linked meal and its creator.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Under default Json settings, properties with defaults may be missing from input, but the others
 * must be present, even the nullable ones.
 */
@Serializable
data class RecipeImportDto(
    val id: String,
    val source: RecipeImportSourceDto,
    val sourceUrl: String?,
    val status: RecipeImportStatusDto,
    val proposal: JsonObject?,
    val imageUrl: String?,
    val sourcePhotoUrl: String? = null,
    val failureReason: String?,
    val failureDetail: String? = null,
    val mealId: String?,
    val dishPhotoPending: Boolean = false,
    val previewName: String? = null,
    val savedAsVideo: Boolean = false,
    val createdBy: UserRefDto,
    val createdAt: String,
)
