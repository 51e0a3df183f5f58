/*
 * Bundles five callbacks, each defaulting to an empty lambda, so callers override only what they
 * need.
 */
package com.velnotra.feature.grocery.ui

data class RemindSheetActions(
    val onDismiss: () -> Unit = {},
    val onTime: (Int) -> Unit = {},
    val onWho: (String) -> Unit = {},
    val onSave: () -> Unit = {},
    val onTurnOff: () -> Unit = {},
)
