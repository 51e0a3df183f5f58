package com.velnotra.model.meal

import java.time.Instant

/**
 * One import attempt.
 */
public data class RecipeImport(
    val id: String,
    val kind: ImportKind,
    val sourceUrl: String?,
    val status: ImportStatus,
    val proposal: ImportProposal?,
    val failureReason: String?,
    val mealId: String?,
    val createdAt: Instant?,
    val imageUrl: String? = null,
    val dishPhotoPending: Boolean = false,
    val sourcePhotoUrl: String? = null,
    val previewName: String? = null,
    /** The import was saved as a video reference rather than a recipe. */
    val savedAsVideo: Boolean = false,
)
