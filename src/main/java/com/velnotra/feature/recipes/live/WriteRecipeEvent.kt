package com.velnotra.feature.recipes.live

import com.velnotra.model.meal.RecipeDetails

/** Events for the caller of the recipe-writing flow. */
sealed interface WriteRecipeEvent {
    /** The recipe was saved. */
    data class Saved(val recipe: RecipeDetails) : WriteRecipeEvent

    /**
     * Carries no recipe, unlike Saved, and is one shared instance.
     */
    data object Closed : WriteRecipeEvent
}
