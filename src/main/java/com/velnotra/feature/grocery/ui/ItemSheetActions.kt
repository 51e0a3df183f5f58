package com.velnotra.feature.grocery.ui

/** Item-sheet callbacks. */
data class ItemSheetActions(
    val onDismiss: () -> Unit = {},
    val onLess: () -> Unit = {},
    val onMore: () -> Unit = {},
    val onUnit: (String) -> Unit = {},
    val onAlwaysHave: (Boolean) -> Unit = {},
    val onRemove: () -> Unit = {},
    val onBoughtToggle: () -> Unit = {},
    val onSave: () -> Unit = {},
)
