/*
 * Wraps the view model's stripOf as a function value that maps each suggestion to its strip info.
 */
package com.velnotra.feature.plan.live

import com.velnotra.model.SuggestionStripInfo
import com.velnotra.model.plan.PlanSuggestion

class StripOfFunction(private val viewModel: PlanViewModel) : (PlanSuggestion) -> SuggestionStripInfo {
    override fun invoke(suggestion: PlanSuggestion): SuggestionStripInfo = viewModel.stripOf(suggestion)
}
