package com.velnotra.feature.recipes.ui

import com.velnotra.model.Dish
import com.velnotra.model.text.UiText

/** What every state of the Simple Recipes screen renders from. */
data class SimpleRecipeUiState(
    val dish: Dish,
    val category: UiText,
    val lastCooked: UiText,
    val summary: UiText,
    val missing: List<MissingDetail>,
    val attribution: UiText,
    val notice: RecipeNotice? = null,
    val planStatus: PlanStatus? = null,
    val photos: List<PhotoTile> = emptyList(),
)
