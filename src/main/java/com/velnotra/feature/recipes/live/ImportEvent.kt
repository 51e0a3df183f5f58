package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.importing.ImportRecovery

/** Where the flow sends the screen, out of its own screens. */
sealed interface ImportEvent {
    /** The import is running. */
    data class Started(val importId: String) : ImportEvent

    /** Opens the recipe. */
    data class OpenRecipe(val mealId: String, val name: String) : ImportEvent

    /** Edit the import. */
    data class Edit(val importId: String) : ImportEvent

    /** Pick another video. */
    data object PickAnother : ImportEvent

    /** Try again another [way]. */
    data class Recover(val way: ImportRecovery) : ImportEvent

    /**
     * Closes the flow. As a data object it carries no id, so every close is equal to every other.
     */
    data object Close : ImportEvent
}
