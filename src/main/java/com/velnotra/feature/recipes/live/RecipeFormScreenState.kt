/*
 * Pairs the form screen's load status with its form state, which may be absent.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.LoadStatus
import com.velnotra.feature.recipes.ui.RecipeEditUiState

data class RecipeFormScreenState(
    val status: LoadStatus,
    val form: RecipeEditUiState? = null,
)
