/*
 * Carries the data for creating a story; only audience lacks a default, and every other field
 * defaults to null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CreateStoryDto(
    val audience: CreateStoryAudienceDto,
    val caption: String? = null,
    val mealId: String? = null,
    val attachRecipe: Boolean? = null,
    val imageUploadId: String? = null,
    val videoUploadId: String? = null,
    val videoDurationMs: Long? = null,
)
