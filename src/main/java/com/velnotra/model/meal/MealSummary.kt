package com.velnotra.model.meal

import com.velnotra.model.Difficulty
import java.time.Instant
import java.time.LocalDate

/**
 * A lightweight view of a meal for list screens: just enough to draw a meal row plus its planner
 * summary, namely when it was most recently cooked and how many times it's planned ahead.
 */
data class MealSummary(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val isFavorite: Boolean,
    val hasRecipeDetails: Boolean,
    val categories: List<String>,
    val lastCookedDate: LocalDate?,
    val plannedCount: Int,
    val difficulty: Difficulty? = null,
    val prepMinutes: Int? = null,
    val cookMinutes: Int? = null,
    val archived: Boolean = false,
    val isPublic: Boolean = false,
    val categoryIds: List<String> = emptyList(),
    val savedVideo: Boolean = false,
    val updatedAt: Instant? = null,
    val toCheck: Int = 0,
    /** The adding member's user id. */
    val addedById: String? = null,
) {
    /** Sum of the prep and cook minutes; null when neither is set. */
    val totalMinutes: Int?
        get() = if (prepMinutes == null && cookMinutes == null) null else (prepMinutes ?: 0) + (cookMinutes ?: 0)

    /**
     * Kotlin copies a const val's value into each place that uses it when that code is compiled,
     * so changing this text means rebuilding every module that reads it. Otherwise the old and new
     * spellings would both stay in use.
     */
    companion object {
        /** Attributed to a member id that's no longer in the household's member list. */
        const val FORMER_MEMBER = "former-member"
    }
}
