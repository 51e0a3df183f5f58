/*
 * Bundles what one grocery week needs on screen; the list and done parts may be null, and adding
 * defaults to allowed.
 */
package com.velnotra.feature.grocery.ui

import com.velnotra.model.text.UiText

data class GroceryWeekState(
    val key: String,
    val name: UiText,
    val dates: UiText,
    val title: UiText,
    val phase: GroceryPhase,
    val list: GroceryUiState?,
    val done: GroceryDoneState?,
    val empty: GroceryEmptyState,
    val canAdd: Boolean = true,
)
