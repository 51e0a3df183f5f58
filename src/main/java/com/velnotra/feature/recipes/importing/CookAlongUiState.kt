package com.velnotra.feature.recipes.importing

import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.text.UiText

/** Cook-mode view state. */
data class CookAlongUiState(
    val title: String,
    val elapsed: String,
    val total: String,
    val progress: Float,
    val ingredientCount: Int,
    val stepCount: Int,
    val steps: List<CookStep>,
    val ingredients: List<DraftIngredient>,
    val video: Boolean = true,
    val subtitle: UiText? = null,
    val onLastStep: Boolean = false,
    val markEatenLabel: UiText? = null,
    val busy: Boolean = false,
    val notice: RecipeNotice? = null,
)
