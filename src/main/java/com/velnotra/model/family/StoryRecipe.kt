package com.velnotra.model.family

/**
 * The recipe a story card centres on, with its save state and the id of the
 * saved meal, if any.
 */
data class StoryRecipe(
    val name: String,
    val prepMinutes: Int?,
    val cookMinutes: Int?,
    val servings: Int?,
    val save: StorySaveStatus,
    val savedMealId: String?,
)
