package com.velnotra.feature.grocery.ui

/** Everything the sheet sends up. */
data class BuildSheetActions(
    val onDismiss: () -> Unit = {},
    val onDay: (dayOfWeek: Int, enabled: Boolean) -> Unit = { _, _ -> },
    val onPreviousWeek: () -> Unit = {},
    val onNextWeek: () -> Unit = {},
    val onSkipAlwaysHave: (skip: Boolean) -> Unit = {},
    val onAdd: () -> Unit = {},
)
