/*
 * Describes one meal as a kotlinx.serialization record whose properties map to JSON keys of the
 * same name, carrying its identity, status, visibility, category references, timing, planning
 * count and last update as plain values.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only savedVideo, toCheck and createdBy have defaults, so under default Json settings input
 * lacking those keys still decodes to false, 0 and null, while every other key, nullable ones
 * included, must be present.
 */
@Serializable
data class MealSummaryDto(
    @SerialName("id")
    val id: String,
    @SerialName("name")
    val name: String,
    @SerialName("imageUrl")
    val imageUrl: String?,
    @SerialName("status")
    val status: MealStatusDto,
    @SerialName("visibility")
    val visibility: VisibilityDto,
    @SerialName("categories")
    val categories: List<CategoryRefDto>,
    @SerialName("isFavorite")
    val isFavorite: Boolean,
    @SerialName("hasRecipeDetails")
    val hasRecipeDetails: Boolean,
    @SerialName("savedVideo")
    val savedVideo: Boolean = false,
    @SerialName("toCheck")
    val toCheck: Int = 0,
    @SerialName("difficulty")
    val difficulty: DifficultyDto?,
    @SerialName("prepTimeMinutes")
    val prepTimeMinutes: Int?,
    @SerialName("cookTimeMinutes")
    val cookTimeMinutes: Int?,
    @SerialName("lastCookedDate")
    val lastCookedDate: String?,
    @SerialName("plannedCount")
    val plannedCount: Int,
    @SerialName("inLibrary")
    val inLibrary: Boolean,
    @SerialName("updatedAt")
    val updatedAt: String,
    /** Optional author of the meal; null when not sent. */
    @SerialName("createdBy")
    val createdBy: UserRefDto? = null
)
