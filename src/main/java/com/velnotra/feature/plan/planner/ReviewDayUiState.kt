package com.velnotra.feature.plan.planner

/** A day's proposed slots shown in review. */
data class ReviewDayUiState(
    val frame: DraftFrame,
    val slots: List<ProposedSlot>,
)
