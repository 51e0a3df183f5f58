/*
 * UI state for a saved recipe, with its video, texts, stats, ingredients and steps; favourite is
 * false by default.
 */
package com.velnotra.feature.recipes.importing

import com.velnotra.model.text.UiText

data class SavedRecipeUiState(
    val video: SourceVideo,
    val tags: List<String>,
    val name: String,
    val description: String,
    val stats: List<DraftStat>,
    val groups: List<DraftIngredientGroup>,
    val steps: List<DraftStepEdit>,
    val attribution: UiText,
    val favourite: Boolean = false,
)
