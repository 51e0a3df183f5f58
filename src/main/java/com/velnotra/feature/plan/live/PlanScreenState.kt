package com.velnotra.feature.plan.live

import com.velnotra.feature.plan.add.AddDishUiState
import com.velnotra.feature.plan.day.DayPlanUiState
import com.velnotra.feature.plan.day.PlanSuggestionsUiState
import com.velnotra.feature.plan.day.ReactionsSheetUiState
import com.velnotra.feature.plan.day.WeekPlanUiState
import com.velnotra.feature.plan.suggest.AcceptSuggestionUiState
import com.velnotra.feature.plan.suggest.SuggestPickUiState
import com.velnotra.feature.plan.suggest.SuggestionDetailUiState

/**
 * Everything the plan dialogs render from, in one state object.
 */
internal data class PlanScreenState(
    val showWeek: Boolean,
    val day: DayPlanUiState,
    val week: WeekPlanUiState,
    val add: AddDishUiState?,
    val suggest: SuggestPickUiState? = null,
    val suggestion: SuggestionDetailUiState? = null,
    val reactions: ReactionsSheetUiState? = null,
    val acceptChoice: AcceptSuggestionUiState? = null,
    val suggestions: PlanSuggestionsUiState? = null,
    val suggestionEmoji: String? = null,
    /** Which emoji is mine for [suggestionEmoji]. */
    val suggestionEmojiMine: String? = null,
    val whoReacted: PlanWhoReacted? = null,
)
