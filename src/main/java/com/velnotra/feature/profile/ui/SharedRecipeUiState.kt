/*
 * Screen state for a single shared recipe, holding the family name, dish, display text, stats,
 * tags, ingredients and steps; notes may be null and status defaults to Ready.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.Dish
import com.velnotra.model.text.UiText

data class SharedRecipeUiState(
    val familyName: String,
    val dish: Dish,
    val level: UiText,
    val servings: UiText,
    val description: String,
    val stats: List<RecipeStatUi>,
    val tags: List<String>,
    val ingredients: List<IngredientUi>,
    val steps: List<String>,
    val notes: String?,
    val status: ScreenStatus = ScreenStatus.Ready,
)
