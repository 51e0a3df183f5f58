package com.velnotra.feature.plan.planner

import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.day.PlanNotice
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * The conflict screen, listing the [PlanClash]es found while planning.
 */
data class ConflictsUiState(
    val title: UiText,
    val body: UiText,
    val clashes: List<PlanClash>,
    val footnote: UiText,
    val keepAllLabel: UiText = uiText(R.string.plan_conflicts_keep_three),
    /** Optional notice shown on the screen, or null when there is none. */
    val notice: PlanNotice? = null,
    val busy: Boolean = false,
)
