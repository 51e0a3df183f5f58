/*
 * Immutable state that pairs the done and total counts with texts and a list of rules.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText

data class DraftingUiState(
    val done: Int,
    val total: Int,
    val title: UiText,
    val body: UiText,
    val rules: List<DraftRule>,
    val footnote: UiText,
)
