package com.velnotra.designsystem.component.recipe

// What the trailing slot of a `RecipeRow` does. The row only chooses where the
// slot is and which shape it takes; the action decides what the affordance means.
sealed interface RecipeRowAction {
    /** Neutral `+Add` affordance. */
    data class Add(val onAdd: () -> Unit) : RecipeRowAction

    /**
     * `Added` state after an add. Tapping it undoes the add.
     */
    data class Added(
        val label: String? = null,
        val onUndo: () -> Unit,
    ) : RecipeRowAction

    /** `Use` chip with an optional label. */
    data class Use(
        val label: String? = null,
        val onUse: () -> Unit,
    ) : RecipeRowAction

    /** Chevron that opens the recipe. */
    data class Chevron(val onOpen: () -> Unit) : RecipeRowAction

    /**
     * Restores a removed item. Same shape as [Use]; its own variant so the intent
     * (restore vs use) reads unambiguously at the call site.
     */
    data class Restore(val onRestore: () -> Unit) : RecipeRowAction

    /** No trailing affordance. */
    data object None : RecipeRowAction
}
