package com.velnotra.feature.discover.ui

import com.velnotra.feature.recipes.ui.PlanSheetUiState
import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.text.UiText

// --- UI state ---

/**
 * State of the curated recipe detail screen.
 */
data class CuratedRecipeUiState(
    val preview: CuratedPreview,
    val status: PageStatus = PageStatus.Loading,
    val recipe: PublicRecipe? = null,
    val canPlan: Boolean = false,
    val planSheet: PlanSheetUiState? = null,
    val busy: Boolean = false,
    val message: UiText? = null,
    /** Placed slots; null until a plan save lands. */
    val placed: List<UiText>? = null,
    /** The plan couldn't be read. */
    val planUnreadable: Boolean = false,
)
