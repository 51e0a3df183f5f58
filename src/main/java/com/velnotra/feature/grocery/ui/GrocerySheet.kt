/*
 * Describes one open sheet as exactly one of four variants, each carrying its own state type.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.runtime.Immutable

/**
 * Actions default to a no-argument instance, so callers can build a variant from state alone.
 */
sealed interface GrocerySheet {
    @Immutable data class Add(val state: AddItemState, val actions: AddItemActions = AddItemActions()): GrocerySheet
    @Immutable data class Build(val state: BuildSheetState, val actions: BuildSheetActions = BuildSheetActions()): GrocerySheet
    @Immutable data class Item(val state: ItemSheetState, val actions: ItemSheetActions = ItemSheetActions()): GrocerySheet
    @Immutable data class Remind(val state: RemindSheetState, val actions: RemindSheetActions = RemindSheetActions()): GrocerySheet
}
