/*
 * Carries one recipe record with its sender, optional note, timestamps kept as plain strings, and
 * the nested meal, for kotlinx.serialization.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input, but id, from, createdAt, name and meal must
 * be present or decoding fails.
 */
@Serializable
data class ReceivedRecipeDto(
    val id: String,
    val from: PersonSummaryDto,
    val note: String? = null,
    val createdAt: String,
    val openedAt: String? = null,
    val savedMealId: String? = null,
    val name: String,
    val imageUrl: String? = null,
    val totalMinutes: Int? = null,
    val meal: MealDto,
)
