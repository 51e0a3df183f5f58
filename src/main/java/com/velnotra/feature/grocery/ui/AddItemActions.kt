package com.velnotra.feature.grocery.ui

import com.velnotra.model.meal.Aisle

/**
 * The Add item screen's actions.
 */
data class AddItemActions(
    val onDismiss: () -> Unit = {},
    val onQueryChange: (String) -> Unit = {},
    val onPick: (AddItemState.Suggestion) -> Unit = {},
    val onLess: () -> Unit = {},
    val onMore: () -> Unit = {},
    val onUnit: (String) -> Unit = {},
    val onAisle: (Aisle) -> Unit = {},
    val onAdd: () -> Unit = {},
)
