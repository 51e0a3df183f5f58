package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText

/** Everything the confirmation needs, as ready-to-render texts. */
data class AppliedUiState(val title: UiText, val body: UiText, val days: List<AppliedDay>, val footnote: UiText)
