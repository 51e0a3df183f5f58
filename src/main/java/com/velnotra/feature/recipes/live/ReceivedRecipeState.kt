/*
 * Pairs a load status with recipe detail that defaults to null, so readers must allow detail to be
 * absent.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.LoadStatus
import com.velnotra.feature.recipes.ui.RecipeDetailUiState

data class ReceivedRecipeState(
    val status: LoadStatus,
    val detail: RecipeDetailUiState? = null,
)
