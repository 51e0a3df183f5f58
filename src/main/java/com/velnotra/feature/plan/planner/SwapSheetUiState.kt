/*
 * Holds what a swap sheet renders: filter choices with the active one, candidate options, the
 * selected value and a footnote.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.feature.plan.FilterOption
import com.velnotra.feature.plan.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * primaryLabel defaults to the plan_swap_put_in_draft string resource, loading to false and error
 * to null.
 */
data class SwapSheetUiState(
    val title: UiText,
    val subtitle: UiText,
    val filters: List<FilterOption>,
    val selectedFilter: FilterOption,
    val options: List<SwapOption>,
    val selected: String,
    val footnote: UiText,
    val primaryLabel: UiText = uiText(R.string.plan_swap_put_in_draft),
    val loading: Boolean = false,
    val error: UiText? = null,
)
