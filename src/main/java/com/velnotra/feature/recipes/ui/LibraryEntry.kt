package com.velnotra.feature.recipes.ui

import com.velnotra.model.Recipe

/**
 * A single recipe-library card: an entry is either a **done** recipe, or a
 * **making-in-progress** recipe.
 */
sealed interface LibraryEntry {
    /** A finished recipe in the cookbook. */
    data class Done(val recipe: Recipe) : LibraryEntry
    /** A recipe currently being cooked. */
    data class Making(val recipe: RecipeInProgress) : LibraryEntry
}
