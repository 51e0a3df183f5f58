package com.velnotra.feature.recipes.importing

import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.text.UiText

/**
 * Everything the review step needs to render one drafted recipe. Counts are
 * recomputed off [groups].
 */
data class ImportReviewUiState(
    val source: ImportSource,
    val readyLead: UiText,
    val readyText: UiText,
    val name: String,
    val description: String,
    val suggestedCategories: List<String>,
    val changeLost: Boolean = false,
    val stats: List<DraftStat>,
    val checkLead: UiText,
    val checkText: UiText,
    val groups: List<DraftIngredientGroup>,
    val ingredientsFootnote: UiText? = null,
    val steps: List<DraftStep>,
    val stepsFootnote: UiText? = null,
    val sourceLine: UiText? = null,
    /** Whether the screen draws the small clip thumbnail beside [sourceLine]. */
    val showThumbnail: Boolean = true,
    val photoUrl: String? = null,
    val saving: Boolean = false,
    val notice: RecipeNotice? = null,
) {
    /** Derived from [groups]: the total number of items across all of them. */
    val ingredientCount: Int get() = groups.sumOf { it.items.size }
}
