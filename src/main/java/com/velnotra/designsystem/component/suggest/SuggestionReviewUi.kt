package com.velnotra.designsystem.component.suggest

import com.velnotra.model.MealSlot

/**
 * The state a suggestion-review screen renders — a pure input, no data plumbing.
 */
data class SuggestionReviewUi(
    val id: String,
    val slot: MealSlot,
    val face: SuggestionFace,
    val title: String,
    val context: String,
    val currentName: String?,
    val currentPhotoUrl: String?,
    val suggestedName: String,
    val suggestedPhotoUrl: String?,
    val totals: List<SuggestionReactionTotal>,
    val burst: List<BurstPerson>,
    val playBurst: Boolean,
    val reactors: List<SuggestionReactor> = emptyList(),
)
