package com.velnotra.feature.grocery.ui

/**
 * Mutually-exclusive grocery-body phase.
 */
enum class GroceryPhase {
    List,

    Done,

    Empty,
}
