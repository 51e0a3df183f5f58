package com.velnotra.feature.grocery.ui

import com.velnotra.feature.grocery.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * The renderer-agnostic data for the grocery EMPTY state. Carries only plain
 * values and flags.
 */
data class GroceryEmptyState(
    val title: UiText,
    val alwaysHaveLine: UiText,
    val status: GroceryStatus = GroceryStatus.Ready,
    val notice: GroceryNotice? = null,
    val canEditAlwaysHave: Boolean = true,
    val heading: UiText = uiText(R.string.grocery_empty_heading),
    val body: UiText = uiText(R.string.grocery_empty_body),
    val buildLabel: UiText? = uiText(R.string.grocery_build_this_week),
    val canAdd: Boolean = true,
)
