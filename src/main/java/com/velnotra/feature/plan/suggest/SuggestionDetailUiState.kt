package com.velnotra.feature.plan.suggest

import com.velnotra.feature.plan.day.DayPlanUiState
import com.velnotra.model.MealSlot
import com.velnotra.model.Suggestion
import com.velnotra.model.text.UiText

/** State of the detail page for a single suggestion. */
data class SuggestionDetailUiState(
    val day: DayPlanUiState,
    val slot: MealSlot,
    val dayLabel: UiText,
    val suggestion: Suggestion,
    /** Meal this suggestion is an alternative to; null if unknown. */
    val insteadOf: String?,
    val likedBy: UiText?,
    val comments: List<SuggestionCommentUi>,
    val isAdmin: Boolean,
    val likedByYou: Boolean = false,
    /** Suggested by you. */
    val isMine: Boolean = false,
    val canComment: Boolean = true,
    val commentDraft: String = "",
    val commentSending: Boolean = false,
    val commentError: UiText? = null,
    val busy: Boolean = false,
    val error: UiText? = null,
    /** Whether reactions are enabled. */
    val reactions: Boolean = false,
)
