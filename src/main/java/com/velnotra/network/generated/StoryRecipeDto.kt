/*
 * Serializable recipe summary inside a story; times and servings may be absent, save state
 * required.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class StoryRecipeDto(
    val name: String,
    val prepTimeMinutes: Int?,
    val cookTimeMinutes: Int?,
    val servings: Int?,
    val save: StoryRecipeSaveDto,
    val savedMealId: String?,
)
