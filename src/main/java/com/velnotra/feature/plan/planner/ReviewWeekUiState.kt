/*
 * Holds the review week screen's frame, drawn value and unit, summary, optional shortfall and
 * days.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText

data class ReviewWeekUiState(
    val frame: DraftFrame,
    val drawn: String,
    val drawnUnit: UiText,
    val summary: UiText,
    val shortfall: UiText?,
    val days: List<ProposedDay>,
)
