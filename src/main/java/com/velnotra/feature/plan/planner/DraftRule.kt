/*
 * Holds one rule's text and state, with optional detail text that defaults to null.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.designsystem.component.planner.RuleState
import com.velnotra.model.text.UiText

data class DraftRule(
    val text: UiText,
    val state: RuleState,
    val detail: UiText? = null,
)
