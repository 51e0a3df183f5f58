package com.velnotra.feature.recipes.live

import com.velnotra.model.meal.RecipeDetails

/** What the form reports back, once, to whichever surface embedded it. */
interface RecipeFormEvent {
    /** A recipe was saved. */
    data class Saved(val recipe: RecipeDetails) : RecipeFormEvent

    /** The recipe was deleted. */
    data object Deleted : RecipeFormEvent

    /** Closed without saving. */
    data object Closed : RecipeFormEvent
}
