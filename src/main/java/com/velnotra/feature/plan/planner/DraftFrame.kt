/*
 * Immutable screen state for a proposed plan draft, holding display texts, an optional notice and
 * a busy flag.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.day.PlanNotice
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

data class DraftFrame(
    val title: UiText,
    val subtitle: UiText,
    val stripTitle: UiText = uiText(R.string.plan_draft_unchanged),
    val stripBody: UiText,
    val applyTitle: UiText,
    val applyDetail: UiText,
    val applyLabel: UiText = uiText(R.string.plan_draft_apply),
    val footnote: UiText,
    val notice: PlanNotice? = null,
    val busy: Boolean = false,
)
