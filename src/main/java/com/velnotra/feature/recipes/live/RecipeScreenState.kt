package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.LoadStatus
import com.velnotra.feature.recipes.ui.PlanSheetUiState
import com.velnotra.feature.recipes.ui.RecipeDetailUiState
import com.velnotra.feature.recipes.ui.RecipeSheet
import com.velnotra.feature.recipes.ui.SimpleRecipeUiState

/**
 * Everything the live recipe screen renders: its load status, the detail or simple-recipe
 * state, which sheet is up, and the plan sheet.
 */
data class RecipeScreenState(
    val status: LoadStatus,
    val detail: RecipeDetailUiState? = null,
    val simple: SimpleRecipeUiState? = null,
    val sheet: RecipeSheet = RecipeSheet.None,
    val planSheet: PlanSheetUiState? = null,
)
