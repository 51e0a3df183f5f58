/*
 * Immutable meal reference with a display name, an optional image and flags for archived state and
 * recipe details.
 */
package com.velnotra.model.plan

data class MealRef(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val archived: Boolean,
    val hasRecipeDetails: Boolean
)
